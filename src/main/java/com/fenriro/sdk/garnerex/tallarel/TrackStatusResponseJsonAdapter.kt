/*
 * Converts TrackStatusResponse to and from a JSON object with two optional keys, "data" and
 * "error". Reading starts both fields at null and fills in whichever keys appear. Each value goes
 * to an adapter taken from the Moshi instance when this adapter is built. Writing always emits
 * both keys, passing nulls to those same adapters.
 */
package com.fenriro.sdk.garnerex.tallarel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class TrackStatusResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TrackStatusResponse>() {
    /**
     * The order of keys fixes the index selectName returns: 0 for "data", 1 for "error", and -1
     * for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "error")

    private val dataAdapter: JsonAdapter<RequestTrackData?> = moshi.adapter<RequestTrackData?>(
        RequestTrackData::class.java,
        kotlin.collections.emptySet(), "data"
    )

    private val errorAdapter: JsonAdapter<Error?> = moshi.adapter<Error?>(
        Error::class.java,
        kotlin.collections.emptySet(), "error"
    )

    override fun fromJson(reader: JsonReader): TrackStatusResponse {
        var data: RequestTrackData? = null
        var error: Error? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> data = dataAdapter.fromJson(reader)
                1 -> error = errorAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are consumed, name and then value, so the loop stays aligned on
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // A key repeated in the input overwrites the earlier value, and a key that never appears
        // leaves that field null.
        reader.endObject()
        return TrackStatusResponse(
            data = data,
            error = error
        )
    }

    override fun toJson(writer: JsonWriter, value: TrackStatusResponse?) {
        if (value == null) {
            // Only a null top-level response is refused; null fields inside it are handed on to
            // their adapters.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.name("error")
        errorAdapter.toJson(writer, value.error)
        writer.endObject()
    }

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("TrackStatusResponse").append(')')
    }
}
