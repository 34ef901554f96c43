/*
 * Converts GetPATRequest.Data to and from a JSON object with three string keys, code, text and
 * pat, all required and non-null. fromJson reads the object key by key and keeps each known value
 * in a local. It builds the Data only after endObject, so a missing key fails at the end while a
 * JSON null fails at once. toJson writes the three keys in a fixed order.
 */
package com.fenriro.sdk.garnerex.tallarel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GetPATRequest_DataJsonAdapter(moshi: Moshi) : JsonAdapter<GetPATRequest.Data>() {

    /**
     * Index order here is the branch number in fromJson: code is 0, text 1, pat 2, so reordering
     * these names without the branches would swap fields.
     */
    private val options = JsonReader.Options.of("code", "text", "pat")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "code")

    override fun fromJson(reader: JsonReader): GetPATRequest.Data {
        var code: String? = null
        var text: String? = null
        var pat: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key is read again, and the later value replaces the earlier one.
                0 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                1 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
                2 -> pat = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pat", "pat", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return GetPATRequest.Data(
            code = code ?: throw Util.missingProperty("code", "code", reader),
            text = text ?: throw Util.missingProperty("text", "text", reader),
            pat = pat ?: throw Util.missingProperty("pat", "pat", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: GetPATRequest.Data?) {
        if (value == null)
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value.code)
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.name("pat")
        stringAdapter.toJson(writer, value.pat)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 40 is exactly the length of the label built: 21 characters for the prefix, 18
        // for the type name and 1 for the closing parenthesis.
        return buildString(40) {
            append("GeneratedJsonAdapter(").append("GetPATRequest.Data").append(')')
        }
    }
}
