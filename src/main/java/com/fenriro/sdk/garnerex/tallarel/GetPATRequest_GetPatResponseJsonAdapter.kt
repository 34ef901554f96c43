/*
 * Converts GetPATRequest.GetPatResponse to and from a JSON object holding an optional data object
 * and an optional error, handing each to the adapter Moshi supplies for its type. Unlike the
 * request adapters, a missing key throws nothing here; the field simply stays null, and unknown
 * keys are skipped.
 */
package com.fenriro.sdk.garnerex.tallarel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GetPATRequest_GetPatResponseJsonAdapter(moshi: Moshi) : JsonAdapter<GetPATRequest.GetPatResponse>() {

    private val options = JsonReader.Options.of("data", "error")

    private val dataAdapter = moshi.adapter<GetPATRequest.Data>(GetPATRequest.Data::class.java, emptySet(), "data")

    private val errorAdapter = moshi.adapter<Error>(Error::class.java, emptySet(), "error")

    override fun fromJson(reader: JsonReader): GetPATRequest.GetPatResponse {
        var data: GetPATRequest.Data? = null
        var error: Error? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // There is no null check, so whatever dataAdapter returns, null included, is
                // stored.
                0 -> data = dataAdapter.fromJson(reader)
                1 -> error = errorAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return GetPATRequest.GetPatResponse(
            data = data,
            error = error
        )
    }

    override fun toJson(writer: JsonWriter, value: GetPATRequest.GetPatResponse?) {
        if (value == null)
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        // Both keys are written on every call whether or not their values are null, so null
        // handling rests with dataAdapter and errorAdapter.
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.name("error")
        errorAdapter.toJson(writer, value.error)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(50) {
            append("GeneratedJsonAdapter(").append("GetPATRequest.GetPatResponse").append(')')
        }
    }
}
