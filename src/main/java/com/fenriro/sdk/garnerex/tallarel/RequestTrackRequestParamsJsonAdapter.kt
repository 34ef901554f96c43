/*
 * Converts a RequestTrackRequestParams to and from a JSON object with the keys method and params.
 * On read, a bit mask records whether method was present. That mask decides between the ordinary
 * constructor and the Kotlin default-argument constructor, which is reached by reflection, looked
 * up the first time it is needed and cached in constructorRef.
 */
package com.fenriro.sdk.garnerex.tallarel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RequestTrackRequestParamsJsonAdapter(moshi: Moshi) : JsonAdapter<RequestTrackRequestParams>() {
    /**
     * This field is written without locking. Two threads may both do the lookup, and either result
     * is kept because both find the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<RequestTrackRequestParams>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("method", "params")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "method")
    private val paramsAdapter: JsonAdapter<RequestTrackParams> = moshi.adapter(RequestTrackParams::class.java,
        emptySet(), "params")

    override fun fromJson(reader: JsonReader): RequestTrackRequestParams {
        var method: String? = null
        var params: RequestTrackParams? = null
        reader.beginObject()
        // Bit 0 is cleared once "method" is read; if it stays set, the default constructor value is used
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    method = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("method",
                        "method", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params",
                    "params", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Once method is read, mask0 is -1 and 0xfffffffe, which is -2. In that case method is
        // non-null and the direct constructor is used.
        return if (mask0 == 0xfffffffe.toInt()) {
            RequestTrackRequestParams(
                method = method!!,
                params = params ?: throw Util.missingProperty("params", "params", reader)
            )
        } else {
            // This branch runs when method was absent and mask0 is still -1. The synthetic
            // constructor takes both properties, the mask and a marker, and uses the default
            // wherever a bit is set, so {"params":{...}} yields the method RequestTrack. These
            // parameter types must match the data class exactly, or the lookup throws.
            val constructorRef = constructorRef ?: RequestTrackRequestParams::class.java
                    .getDeclaredConstructor(String::class.java, RequestTrackParams::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            constructorRef.newInstance(method, params ?: throw Util.missingProperty("params", "params", reader),
                mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: RequestTrackRequestParams?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("method")
        stringAdapter.toJson(writer, value_.method)
        writer.name("params")
        paramsAdapter.toJson(writer, value_.params)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RequestTrackRequestParams)"
}
