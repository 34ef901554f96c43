/*
 * Reads and writes the images object, picking out the fixed_height_small and original renditions
 * and passing each to one shared GifData adapter. Both renditions are optional: an absent key
 * leaves its field null, and nothing here rejects a null value.
 */
package com.fenriro.sdk.veui.data.stickers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class StickerGifDTO_ImagesJsonAdapter(moshi: Moshi) : JsonAdapter<StickerGifDTO.Images>() {

    @JvmField
    val options: JsonReader.Options = JsonReader.Options.of("fixed_height_small", "original")

    /**
     * One adapter serves both keys because both map to GifData, and the preview label is only used
     * in Moshi's error messages.
     */
    @JvmField
    val gifDataAdapter: JsonAdapter<StickerGifDTO.GifData?> = moshi.adapter(
        StickerGifDTO.GifData::class.java,
        emptySet(),
        "preview"
    )

    override fun toString(): String = "GeneratedJsonAdapter(StickerGifDTO.Images)"

    override fun fromJson(reader: JsonReader): StickerGifDTO.Images {
        var preview: StickerGifDTO.GifData? = null
        var original: StickerGifDTO.GifData? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that repeats, such as two original entries, overwrites the earlier
                // rendition.
                0 -> preview = gifDataAdapter.fromJson(reader)
                1 -> original = gifDataAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return StickerGifDTO.Images(
            preview = preview,
            original = original,
        )
    }

    override fun toJson(writer: JsonWriter, value_: StickerGifDTO.Images?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("fixed_height_small")
        // Output keys are the JSON names rather than the Kotlin ones, so preview is written back
        // as fixed_height_small.
        gifDataAdapter.toJson(writer, value_.preview)
        writer.name("original")
        gifDataAdapter.toJson(writer, value_.original)
        writer.endObject()
    }
}
