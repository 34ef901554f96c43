/*
 * Reads and writes a RequestTrackData as a JSON object whose only recognized key is tasks. That
 * key holds a list converted element by element by the List<TrackTask> adapter, which is obtained
 * from Moshi at construction. Other keys are skipped on read.
 */
package com.fenriro.sdk.garnerex.tallarel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RequestTrackDataJsonAdapter(moshi: Moshi) : JsonAdapter<RequestTrackData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tasks")
    private val tasksAdapter: JsonAdapter<List<TrackTask>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, TrackTask::class.java),
            emptySet(), "tasks")

    override fun fromJson(reader: JsonReader): RequestTrackData {
        var tasks: List<TrackTask>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A tasks value of JSON null throws here, and a later duplicate tasks key replaces
                // the earlier list.
                0 -> tasks = tasksAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tasks",
                    "tasks", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object without tasks, including the empty object {}, fails here with missingProperty
        // rather than yielding an empty list.
        return RequestTrackData(
            tasks = tasks ?: throw Util.missingProperty("tasks", "tasks", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RequestTrackData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tasks")
        tasksAdapter.toJson(writer, value_.tasks)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RequestTrackData)"
}
