/*
 * Converts GetPlayMusicResponse to and from a JSON object with optional keys data and error,
 * passing each value to the Moshi adapter for Data or Error. Neither key is required: a missing
 * key leaves its field null, and unknown keys are skipped.
 */
package com.fenriro.sdk.garnerex.tallarel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GetPlayMusicResponseJsonAdapter(moshi: Moshi) : JsonAdapter<GetPlayMusicResponse>() {

    private val options = JsonReader.Options.of("data", "error")

    private val dataAdapter = moshi.adapter<Data>(Data::class.java, emptySet(), "data")

    private val errorAdapter = moshi.adapter<Error>(Error::class.java, emptySet(), "error")

    override fun fromJson(reader: JsonReader): GetPlayMusicResponse {
        var data: Data? = null
        var error: Error? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value.
                0 -> data = dataAdapter.fromJson(reader)
                1 -> error = errorAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return GetPlayMusicResponse(
            data = data,
            error = error
        )
    }

    override fun toJson(writer: JsonWriter, value: GetPlayMusicResponse?) {
        if (value == null)
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        // Both keys are written on every call, data first and then error, even when a value is
        // null.
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.name("error")
        errorAdapter.toJson(writer, value.error)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 42 is exactly the length of the label built: 21 characters for the prefix, 20
        // for the type name and 1 for the closing parenthesis.
        return buildString(42) {
            append("GeneratedJsonAdapter(").append("GetPlayMusicResponse").append(')')
        }
    }
}
