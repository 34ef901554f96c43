/*
 * Converts a RequestTrackResponse to and from a JSON object with optional data and error keys.
 * Unlike the other adapters here, fromJson makes no null or presence checks. A missing key leaves
 * its field null, and the constructor receives whatever was read.
 */
package com.fenriro.sdk.garnerex.tallarel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RequestTrackResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RequestTrackResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "error")
    private val dataAdapter: JsonAdapter<RequestTrackData> =
        moshi.adapter(RequestTrackData::class.java, emptySet(), "data")
    private val errorAdapter: JsonAdapter<Error> =
        moshi.adapter(Error::class.java, emptySet(), "error")

    override fun fromJson(reader: JsonReader): RequestTrackResponse {
        var data: RequestTrackData? = null
        var error: Error? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The adapter's result is stored as it is, with no unexpectedNull check, because
                // both properties are nullable.
                0 -> data = dataAdapter.fromJson(reader)
                1 -> error = errorAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RequestTrackResponse(
            data = data,
            error = error
        )
    }

    override fun toJson(writer: JsonWriter, value_: RequestTrackResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Both keys are written on every call, whichever field is null, so output never contains
        // data alone. Null fields go to the member adapters unchanged.
        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.name("error")
        errorAdapter.toJson(writer, value_.error)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RequestTrackResponse)"
}
