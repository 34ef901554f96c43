/*
 * Reads and writes StickerGifDTO. Keys may arrive in any order and are collected into nullable
 * locals, and the object is built only after the closing brace. The id and title share one String
 * adapter, while images is handed to the Images adapter from the same Moshi instance. Writing
 * emits id, images and title in that order.
 */
package com.fenriro.sdk.veui.data.stickers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class StickerGifDTOJsonAdapter(moshi: Moshi) : JsonAdapter<StickerGifDTO>() {

    /**
     * Positions here are the case numbers in fromJson (0 is id, 1 is images, 2 is title), so the
     * names and the branches must be kept in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "images", "title")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val imagesAdapter: JsonAdapter<StickerGifDTO.Images> =
        moshi.adapter(StickerGifDTO.Images::class.java, emptySet(), "images")

    override fun toString(): String = "GeneratedJsonAdapter(StickerGifDTO)"

    override fun fromJson(reader: JsonReader): StickerGifDTO {
        var id: String? = null
        var images: StickerGifDTO.Images? = null
        var title: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("id", "id", reader)
                1 -> images = imagesAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("images", "images", reader)
                2 -> title = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("title", "title", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A repeated key keeps its last value, and a missing one throws here. For example, an item
        // with only id and images fails on title, while an explicit null would already have failed
        // inside the loop.
        return StickerGifDTO(
            id = id ?: throw com.squareup.moshi.internal.Util.missingProperty("id", "id", reader),
            images = images ?: throw com.squareup.moshi.internal.Util.missingProperty("images", "images", reader),
            title = title ?: throw com.squareup.moshi.internal.Util.missingProperty("title", "title", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: StickerGifDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("images")
        imagesAdapter.toJson(writer, value_.images)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.endObject()
    }
}
