/*
 * Reads and writes RemoteEffect JSON by mapping the keys URL, Preview, ETag and type onto its
 * properties. fromJson walks the object once, collects each known field into a local variable and
 * skips unknown keys. It builds the object only after the closing brace, so a missing required key
 * is reported at the end. One string adapter serves the three required fields and a second one
 * serves the optional type.
 */
package com.fenriro.sdk.arcloud.data.source.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

@Suppress("unused")
public class RemoteEffectJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteEffect>() {
    /**
     * selectName returns indices 0 to 3 in this key order, and the when branches in fromJson
     * depend on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("URL", "Preview", "ETag", "type")

    private val urlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")

    private val arTypeAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "arType")

    public override fun fromJson(reader: JsonReader): RemoteEffect {
        var url: String? = null
        var preview: String? = null
        var eTag: String? = null
        var arType: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // For a key outside the options, selectName returns -1 and both the key and its whole
            // value are skipped, so unknown nested objects are tolerated.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null in a required field fails right here, whereas an absent
                // key fails only after the loop.
                0 -> url = urlAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "URL", reader)
                1 -> preview = urlAdapter.fromJson(reader) ?: throw Util.unexpectedNull("preview", "Preview", reader)
                2 -> eTag = urlAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eTag", "ETag", reader)
                // type treats null and absence the same way, and either one leaves arType null.
                3 -> arType = arTypeAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Required keys that never appeared throw here. A repeated key keeps the last value read,
        // because each branch overwrites its local.
        return RemoteEffect(
            url = url ?: throw Util.missingProperty("url", "URL", reader),
            preview = preview ?: throw Util.missingProperty("preview", "Preview", reader),
            eTag = eTag ?: throw Util.missingProperty("eTag", "ETag", reader), arType = arType
        )
    }

    public override fun toJson(writer: JsonWriter, value_: RemoteEffect?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("URL")
        urlAdapter.toJson(writer, value_.url)
        writer.name("Preview")
        urlAdapter.toJson(writer, value_.preview)
        writer.name("ETag")
        urlAdapter.toJson(writer, value_.eTag)
        writer.name("type")
        arTypeAdapter.toJson(writer, value_.arType)
        writer.endObject()
    }

    public override fun toString(): String = buildString(capacity = 34) {
        append("GeneratedJsonAdapter(")
        append("RemoteEffect")
        append(')')
    }
}
