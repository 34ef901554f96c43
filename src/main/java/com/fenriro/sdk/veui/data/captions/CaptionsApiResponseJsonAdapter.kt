/*
 * Reads and writes CaptionsApiResponse as a JSON object with the keys "text" and "segments",
 * handing each value to an adapter obtained from the given Moshi instance. Reading collects both
 * fields in any order, and it builds the response only after the object is closed.
 */
package com.fenriro.sdk.veui.data.captions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CaptionsApiResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<CaptionsApiResponse>() {
    /**
     * The index order here matches the selectName branches: 0 is text and 1 is segments.
     */
    private val options = JsonReader.Options.of("text", "segments")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "text")
    private val segmentsAdapter = moshi.adapter<List<Segment>>(
        Types.newParameterizedType(List::class.java, Segment::class.java), emptySet(), "segments"
    )


    override fun fromJson(reader: JsonReader): CaptionsApiResponse {
        var text: String? = null
        var segments: List<Segment>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> text = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("text", "text", reader)
                1 -> segments = segmentsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("segments", "segments", reader)
                else -> {
                    // Unknown keys, such as an extra "language" field, are skipped along with
                    // their values, so parsing continues.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared fails here as a missing property, which is distinct from an
        // explicit JSON null that fails earlier.
        return CaptionsApiResponse(
            text = text ?: throw Util.missingProperty("text", "text", reader),
            segments = segments ?: throw Util.missingProperty("segments", "segments", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: CaptionsApiResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.name("segments")
        segmentsAdapter.toJson(writer, value.segments)
        writer.endObject()
    }

    /**
     * The capacity 41 is the exact length of the resulting string.
     */
    override fun toString(): String =
        buildString(41) {
            append("GeneratedJsonAdapter(").append("CaptionsApiResponse").append(')')
        }
}
