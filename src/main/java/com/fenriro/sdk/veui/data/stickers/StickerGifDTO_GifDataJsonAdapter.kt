/*
 * Reads and writes the rendition object with its single url, ignoring every other key. Unlike the
 * enclosing adapters, it never fails on a missing or null url.
 */
package com.fenriro.sdk.veui.data.stickers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class StickerGifDTO_GifDataJsonAdapter(moshi: Moshi) : JsonAdapter<StickerGifDTO.GifData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")

    override fun toString(): String = "GeneratedJsonAdapter(StickerGifDTO.GifData)"

    override fun fromJson(reader: JsonReader): StickerGifDTO.GifData {
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // There is no null check, so a null from the string adapter is stored as is, and
                // an absent url leaves the field null.
                0 -> url = stringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return StickerGifDTO.GifData(url)
    }

    override fun toJson(writer: JsonWriter, value_: StickerGifDTO.GifData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        // The url key is named even when the url is null, so what reaches the output then depends
        // on the string adapter and the writer's null handling.
        stringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
}
