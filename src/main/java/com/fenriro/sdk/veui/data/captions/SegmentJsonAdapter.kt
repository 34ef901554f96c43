/*
 * Reads and writes Segment as a JSON object keyed "start", "end" and "word", mapping the first two
 * keys to startMs and endMs. Reading accepts the keys in any order, and it builds the Segment only
 * after the object closes.
 */
package com.fenriro.sdk.veui.data.captions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SegmentJsonAdapter(moshi: Moshi) : JsonAdapter<Segment>() {
    private val options = JsonReader.Options.of("start", "end", "word")
    /**
     * Both timing fields share this one long adapter.
     */
    private val longAdapter = moshi.adapter<Long>(Long::class.javaPrimitiveType!!, emptySet(), "startMs")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "word")

    override fun fromJson(reader: JsonReader): Segment {
        var startMs: Long? = null
        var endMs: Long? = null
        var word: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for a timing field throws, because startMs and endMs are
                // non-null Longs.
                0 -> startMs = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("startMs", "start", reader)

                1 -> endMs = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("endMs", "end", reader)

                2 -> word = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("word", "word", reader)

                else -> {
                    // Extra keys are skipped, so {"start":0,"end":420,"word":"hi","score":1}
                    // yields Segment(0, 420, "hi").
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If any of the three keys is absent from the object, this throws a missing-property error
        // that names both the Kotlin name and the JSON name.
        return Segment(
            startMs = startMs ?: throw Util.missingProperty("startMs", "start", reader),
            endMs = endMs ?: throw Util.missingProperty("endMs", "end", reader),
            word = word ?: throw Util.missingProperty("word", "word", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Segment?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("start")
        longAdapter.toJson(writer, value.startMs)
        writer.name("end")
        longAdapter.toJson(writer, value.endMs)
        writer.name("word")
        stringAdapter.toJson(writer, value.word)
        writer.endObject()
    }

    /**
     * The capacity 29 is the exact length of the built string.
     */
    override fun toString(): String =
        buildString(29) {
            append("GeneratedJsonAdapter(").append("Segment").append(')')
        }
}
