/*
 * Reads and writes TrackTask as a JSON object with four required keys. While reading, each
 * recognised key is parsed by the String or Int adapter into a nullable local. An explicit JSON
 * null for any of them raises an unexpected-null error at once. After the object closes, any key
 * that was never seen raises a missing-property error. Writing emits all four keys in a fixed
 * order.
 */
package com.fenriro.sdk.garnerex.tallarel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class TrackTaskJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TrackTask>() {
    /**
     * A key's position in this list is the branch taken below, from "task_id" at 0 through
     * "download_link" at 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "task_id",
        "task_status_code", "task_status_text", "download_link"
    )

    /**
     * This one String adapter is shared by taskId, statusName and url.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(), "taskId"
    )

    /**
     * The adapter is looked up by the primitive int class for the statusCode field.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(
        Int::class.javaPrimitiveType!!,
        emptySet(), "statusCode"
    )

    override fun fromJson(reader: JsonReader): TrackTask {
        var taskId: String? = null
        var statusCode: Int? = null
        var statusName: String? = null
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that is present with a null value fails here, naming both the Kotlin
                // property and the JSON key. A repeated key simply overwrites the earlier value.
                0 ->
                    taskId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "taskId", "task_id",
                        reader
                    )
                1 ->
                    statusCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "statusCode", "task_status_code",
                        reader
                    )
                2 ->
                    statusName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "statusName", "task_status_text",
                        reader
                    )
                3 ->
                    url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "url", "download_link",
                        reader
                    )
                -1 -> {
                    // Unrecognised keys are skipped whole, so extra fields in the object do not
                    // stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, an object holding only "task_id" and "task_status_code" gets through the
        // loop. It then fails here on statusName, the first missing value checked.
        return TrackTask(
            taskId = taskId ?: throw Util.missingProperty("taskId", "task_id", reader),
            statusCode = statusCode ?: throw Util.missingProperty(
                "statusCode", "task_status_code",
                reader
            ),
            statusName = statusName ?: throw Util.missingProperty(
                "statusName", "task_status_text",
                reader
            ),
            url = url ?: throw Util.missingProperty("url", "download_link", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: TrackTask?) {
        if (value == null) {
            // A null TrackTask is refused rather than written as JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("task_id")
        stringAdapter.toJson(writer, value.taskId)
        writer.name("task_status_code")
        intAdapter.toJson(writer, value.statusCode)
        writer.name("task_status_text")
        stringAdapter.toJson(writer, value.statusName)
        writer.name("download_link")
        stringAdapter.toJson(writer, value.url)
        writer.endObject()
    }

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("TrackTask").append(')')
    }
}
