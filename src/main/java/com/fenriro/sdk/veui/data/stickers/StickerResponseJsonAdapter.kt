/*
 * Reads and writes StickerResponse, parsing data as a list of StickerGifDTO through a list adapter
 * from Moshi and parsing pagination through the pagination adapter. Only data is required:
 * pagination may be missing, and any other top-level key is skipped. Each list element goes
 * through the StickerGifDTO adapter's own checks, so one bad item makes the whole response fail.
 */
package com.fenriro.sdk.veui.data.stickers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class StickerResponseJsonAdapter(moshi: Moshi) : JsonAdapter<StickerResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("data", "pagination")

    /**
     * MutableList as the raw type with StickerGifDTO as its argument describes List<StickerGifDTO>
     * to Moshi, which then supplies its collection adapter.
     */
    private val dataAdapter: JsonAdapter<List<StickerGifDTO>> = moshi.adapter(
        Types.newParameterizedType(
            MutableList::class.java,
            StickerGifDTO::class.java
        ),
        emptySet(),
        "data"
    )

    private val paginationAdapter: JsonAdapter<StickerPaginationDTO> = moshi.adapter(
        StickerPaginationDTO::class.java,
        emptySet(),
        "pagination"
    )

    override fun toString(): String = "GeneratedJsonAdapter(StickerResponse)"

    override fun fromJson(reader: JsonReader): StickerResponse {
        var data: List<StickerGifDTO>? = null
        var pagination: StickerPaginationDTO? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> data = dataAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("data_", "data", reader)
                // There is no null check, so an absent pagination key leaves the field null
                // instead of throwing.
                1 -> pagination = paginationAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return StickerResponse(
            data = data ?: throw com.squareup.moshi.internal.Util.missingProperty("data_", "data", reader),
            pagination = pagination,
        )
    }

    override fun toJson(writer: JsonWriter, value_: StickerResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.name("pagination")
        paginationAdapter.toJson(writer, value_.pagination)
        writer.endObject()
    }
}
