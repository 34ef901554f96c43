/*
 * Converts GetPATRequest.GetPatRequestParams to and from a JSON object with keys method and
 * params. fromJson records in a bit mask whether method was present. If it was, it calls the
 * normal constructor; otherwise it looks up, caches and calls the constructor that takes the mask
 * and fills in the default for method. params has no such fallback and must be present and
 * non-null either way.
 */
package com.fenriro.sdk.garnerex.tallarel

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GetPATRequest_GetPatRequestParamsJsonAdapter(moshi: Moshi) : JsonAdapter<GetPATRequest.GetPatRequestParams>() {

    private val options = JsonReader.Options.of("method", "params")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "method")

    private val requestPATParamsAdapter = moshi.adapter<GetPATRequest.RequestPATParams>(
        GetPATRequest.RequestPATParams::class.java, emptySet(), "params"
    )

    /**
     * Volatile so a constructor stored by one thread is seen by others; two threads may both look
     * it up before either stores it.
     */
    @Volatile
    private var constructorRef: Constructor<GetPATRequest.GetPatRequestParams>? = null

    override fun fromJson(reader: JsonReader): GetPATRequest.GetPatRequestParams {
        var method: String? = null
        var params: GetPATRequest.RequestPATParams? = null

        // Set bits mark parameters that fall back to their default value
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    method = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("method", "method", reader)
                    // Clearing bit 0 marks method as given: -1 becomes 0xfffffffe, which is the
                    // only value the fast path below accepts.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> params = requestPATParamsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params", "params", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"params":{...}} leaves mask at -1, so this test fails and the reflective path
        // passes method as null with bit 0 still set. The cast is sound because bit 0 is only
        // cleared after a non-null read.
        if (mask == 0xfffffffe.toInt())
            return GetPATRequest.GetPatRequestParams(
                method = method as String,
                params = params ?: throw Util.missingProperty("params", "params", reader)
            )

        val localConstructor = constructorRef
            ?: GetPATRequest.GetPatRequestParams::class.java.getDeclaredConstructor(
                String::class.java,
                GetPATRequest.RequestPATParams::class.java,
                Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                constructorRef = it
            }
        // Arguments follow the lookup order above: method, params, the mask, then null for the
        // marker parameter.
        return localConstructor.newInstance(
            method,
            params ?: throw Util.missingProperty("params", "params", reader),
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: GetPATRequest.GetPatRequestParams?) {
        if (value == null)
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("method")
        stringAdapter.toJson(writer, value.method)
        writer.name("params")
        requestPATParamsAdapter.toJson(writer, value.params)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(55) {
            append("GeneratedJsonAdapter(").append("GetPATRequest.GetPatRequestParams").append(')')
        }
    }
}
