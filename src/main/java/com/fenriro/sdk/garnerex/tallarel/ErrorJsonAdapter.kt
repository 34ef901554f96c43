/*
 * Moshi adapter converting between a JSON object and Error. fromJson accepts code and text in any
 * order, skips unknown keys and throws if either is null or absent; toJson writes code then text.
 */
package com.fenriro.sdk.garnerex.tallarel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ErrorJsonAdapter(moshi: Moshi) : JsonAdapter<Error>() {
    /**
     * Indices 0 and 1 map to the code and text branches of fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("code", "text")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "code")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "text")

    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Error").append(')')
    }

    /**
     * Example: {"code":2,"text":"bad","extra":true} yields Error(2, bad) with extra skipped; a
     * repeated code key keeps the last value read.
     */
    override fun fromJson(reader: JsonReader): Error {
        var code: Int? = null
        var text: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> code = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("code", "code", reader)
                1 -> text = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("text", "text", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value is skipped too, keeping the reader on the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Construction waits until endObject so every key, in any order, has been seen before the
        // required fields are checked.
        return Error(
            code = code ?: throw Util.missingProperty("code", "code", reader),
            text = text ?: throw Util.missingProperty("text", "text", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Error?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, value.code)
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.endObject()
    }
}
