/*
 * Reads and writes the effects envelope and hands each list element to the RemoteEffect adapter
 * that Moshi resolves for the parameterized List type. Unknown top-level keys are skipped, and the
 * response is built only after the whole object has been read.
 */
package com.fenriro.sdk.arcloud.data.source.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import com.squareup.moshi.Types

@Suppress("unused")
public class RemoteEffectsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteEffectsResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("effects")

    /**
     * The list type is built with Types, so Moshi picks a collection adapter whose elements go
     * through the RemoteEffect adapter.
     */
    private val effectsAdapter: JsonAdapter<List<RemoteEffect>> = moshi.adapter(Types.newParameterizedType(List::class.java, RemoteEffect::class.java), emptySet(), "effects")

    public override fun fromJson(reader: JsonReader): RemoteEffectsResponse {
        var effects: List<RemoteEffect>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A null effects value throws at once; an empty array is accepted and gives an
                // empty list.
                0 -> effects = effectsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("effects", "effects", reader)
            }
        }
        reader.endObject()
        // If the effects key never appears, this throws instead of returning an empty response.
        return RemoteEffectsResponse(effects = effects ?: throw Util.missingProperty("effects", "effects", reader))
    }

    public override fun toJson(writer: JsonWriter, value_: RemoteEffectsResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("effects")
        effectsAdapter.toJson(writer, value_.effects)
        writer.endObject()
    }

    public override fun toString(): String = buildString(capacity = 43) {
        append("GeneratedJsonAdapter(")
        append("RemoteEffectsResponse")
        append(')')
    }
}
