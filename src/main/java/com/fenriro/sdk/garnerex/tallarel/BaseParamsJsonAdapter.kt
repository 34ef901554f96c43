/*
 * Moshi adapter converting between a JSON object and BaseParams. fromJson reads keys in any order,
 * ignores unknown ones and fails when pat is null or absent; toJson writes only pat.
 */
package com.fenriro.sdk.garnerex.tallarel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BaseParamsJsonAdapter(moshi: Moshi) : JsonAdapter<BaseParams>() {
    /**
     * selectName maps pat to index 0 and any other key to -1, matching the when branches below.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("pat")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "tallarelPAT")

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("BaseParams").append(')')
    }

    override fun fromJson(reader: JsonReader): BaseParams {
        // Stays null if no pat key arrives, which the constructor call after the loop reports as a
        // missing property; a repeated pat key keeps the last value read.
        var pat: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> pat = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("tallarelPAT", "pat", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return BaseParams(
            pat = pat ?: throw Util.missingProperty("tallarelPAT", "pat", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: BaseParams?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("pat")
        stringAdapter.toJson(writer, value.pat)
        writer.endObject()
    }
}
