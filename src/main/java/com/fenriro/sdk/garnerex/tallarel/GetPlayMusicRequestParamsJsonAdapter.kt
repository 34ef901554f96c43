/*
 * Converts GetPlayMusicRequestParams to and from a JSON object with keys method and params.
 * Because method defaults to GetPlayMusic, fromJson tracks with a bit mask whether it was read.
 * When it is present, fromJson uses the two-argument constructor; when it is absent, a cached
 * reflective constructor receives the mask and applies the default. params must be present in both
 * cases.
 */
package com.fenriro.sdk.garnerex.tallarel

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GetPlayMusicRequestParamsJsonAdapter(moshi: Moshi) : JsonAdapter<GetPlayMusicRequestParams>() {

    private val options = JsonReader.Options.of("method", "params")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "method")

    private val baseParamsAdapter = moshi.adapter<BaseParams>(BaseParams::class.java, emptySet(), "params")

    /**
     * Looked up on the first input that lacks method and reused afterwards; volatile makes a
     * stored value visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<GetPlayMusicRequestParams>? = null

    override fun fromJson(reader: JsonReader): GetPlayMusicRequestParams {
        var method: String? = null
        var params: BaseParams? = null

        // Set bits mark parameters that fall back to their default value
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    method = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("method", "method", reader)
                    // Bit 0 stands for method; clearing it records that the JSON supplied one.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> params = baseParamsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params", "params", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"method":"X","params":{...}} gives mask 0xfffffffe and method X.
        // {"params":{...}} keeps mask at -1, so the reflective path below builds the object with
        // method GetPlayMusic.
        if (mask == 0xfffffffe.toInt())
            return GetPlayMusicRequestParams(
                method = method as String,
                params = params ?: throw Util.missingProperty("params", "params", reader)
            )

        val localConstructor = constructorRef
            ?: GetPlayMusicRequestParams::class.java.getDeclaredConstructor(
                String::class.java,
                BaseParams::class.java,
                Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                constructorRef = it
            }
        // Argument order must match the lookup above: method (null when absent), params, mask,
        // then null for the marker parameter.
        return localConstructor.newInstance(
            method,
            params ?: throw Util.missingProperty("params", "params", reader),
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: GetPlayMusicRequestParams?) {
        if (value == null)
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("method")
        stringAdapter.toJson(writer, value.method)
        writer.name("params")
        baseParamsAdapter.toJson(writer, value.params)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(47) {
            append("GeneratedJsonAdapter(").append("GetPlayMusicRequestParams").append(')')
        }
    }
}
