/*
 * Reads and writes StickerPaginationDTO with one int adapter for all three numbers, accepting keys
 * in any order and skipping any others. All three values are required: a null value fails inside
 * the loop, and a missing key fails when the object is built. The Kotlin names differ from the
 * JSON names (totalCount comes from total_count and returnedCount from count), and the error calls
 * pass both.
 */
package com.fenriro.sdk.veui.data.stickers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class StickerPaginationDTOJsonAdapter(moshi: Moshi) : JsonAdapter<StickerPaginationDTO>() {

    private val options: JsonReader.Options = JsonReader.Options.of("offset", "total_count", "count")

    /**
     * The same adapter parses offset, total_count and count, and its offset label only appears in
     * Moshi error messages.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "offset")

    override fun toString(): String = "GeneratedJsonAdapter(StickerPaginationDTO)"

    override fun fromJson(reader: JsonReader): StickerPaginationDTO {
        var offset: Int? = null
        var totalCount: Int? = null
        var returnedCount: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> offset = intAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("offset", "offset", reader)
                1 -> totalCount = intAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("totalCount", "total_count", reader)
                2 -> returnedCount = intAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("returnedCount", "count", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"offset":50,"count":25} reaches this point with totalCount still null and
        // throws on total_count.
        return StickerPaginationDTO(
            offset = offset ?: throw com.squareup.moshi.internal.Util.missingProperty("offset", "offset", reader),
            totalCount = totalCount ?: throw com.squareup.moshi.internal.Util.missingProperty("totalCount", "total_count", reader),
            returnedCount = returnedCount ?: throw com.squareup.moshi.internal.Util.missingProperty("returnedCount", "count", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: StickerPaginationDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("offset")
        intAdapter.toJson(writer, value_.offset)
        writer.name("total_count")
        intAdapter.toJson(writer, value_.totalCount)
        writer.name("count")
        // count is written from returnedCount, so a round trip keeps the JSON names.
        intAdapter.toJson(writer, value_.returnedCount)
        writer.endObject()
    }
}
