/*
 * Converts a TrackStatusRequestParams to and from a JSON object with the keys method and params,
 * where params goes through the adapter Moshi gives for BaseParams. On read, bit 0 of mask0
 * records whether method was present. If it was, the constructor is called directly; otherwise the
 * default-argument constructor is found by reflection, cached, and fills in TrackStatus.
 */
package com.fenriro.sdk.garnerex.tallarel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TrackStatusRequestParamsJsonAdapter(moshi: Moshi) : JsonAdapter<TrackStatusRequestParams>() {
    @Volatile
    private var constructorRef: Constructor<TrackStatusRequestParams>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("method", "params")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "method")
    /**
     * The adapter is chosen for the declared type BaseParams, not for the runtime class of a
     * value. On write, a subclass instance therefore goes through the BaseParams adapter.
     */
    private val paramsAdapter: JsonAdapter<BaseParams> = moshi.adapter(BaseParams::class.java,
        emptySet(), "params")

    override fun fromJson(reader: JsonReader): TrackStatusRequestParams {
        var method: String? = null
        var params: BaseParams? = null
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
                // params is required and must be non-null. An explicit null throws here, while an
                // absent key throws only after the object is closed, in either constructor branch.
                1 -> params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params",
                    "params", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return if (mask0 == 0xfffffffe.toInt()) {
            TrackStatusRequestParams(
                method = method!!,
                params = params ?: throw Util.missingProperty("params", "params", reader)
            )
        } else {
            val constructorRef = constructorRef ?: TrackStatusRequestParams::class.java
                    .getDeclaredConstructor(String::class.java, BaseParams::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The missingProperty check sits inside the argument list, so it runs before
            // newInstance. Passing mask0 as -1 tells the constructor to substitute the default for
            // method, in place of its null argument.
            constructorRef.newInstance(method, params ?: throw Util.missingProperty("params", "params", reader),
                mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: TrackStatusRequestParams?) {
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

    override fun toString(): String = "GeneratedJsonAdapter(TrackStatusRequestParams)"
}
