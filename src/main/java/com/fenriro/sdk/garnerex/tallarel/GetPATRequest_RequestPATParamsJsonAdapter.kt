/*
 * Converts GetPATRequest.RequestPATParams to and from a JSON object with the required string keys
 * custom_id, license and token. The JSON key custom_id differs from the property customId, so the
 * error calls pass both names. toJson must write custom_id back for its output to read the same
 * through fromJson. One string adapter serves all three fields.
 */
package com.fenriro.sdk.garnerex.tallarel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GetPATRequest_RequestPATParamsJsonAdapter(moshi: Moshi) : JsonAdapter<GetPATRequest.RequestPATParams>() {

    /**
     * Branch numbers in fromJson follow this order: custom_id is 0, license 1, token 2.
     */
    private val options = JsonReader.Options.of("custom_id", "license", "token")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "customId")

    override fun fromJson(reader: JsonReader): GetPATRequest.RequestPATParams {
        var customId: String? = null
        var license: String? = null
        var token: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> customId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "customId", "custom_id",
                    reader
                )
                1 -> license = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("license", "license", reader)
                2 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token", reader)
                -1 -> {
                    // Keys outside the three are skipped, name and value, so extra fields in the
                    // input are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Checks run in field order, so an object missing both custom_id and token reports only
        // custom_id.
        return GetPATRequest.RequestPATParams(
            customId = customId ?: throw Util.missingProperty("customId", "custom_id", reader),
            license = license ?: throw Util.missingProperty("license", "license", reader),
            token = token ?: throw Util.missingProperty("token", "token", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: GetPATRequest.RequestPATParams?) {
        if (value == null)
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("custom_id")
        stringAdapter.toJson(writer, value.customId)
        writer.name("license")
        stringAdapter.toJson(writer, value.license)
        writer.name("token")
        stringAdapter.toJson(writer, value.token)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(52) {
            append("GeneratedJsonAdapter(").append("GetPATRequest.RequestPATParams").append(')')
        }
    }
}
