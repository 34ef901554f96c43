/*
 * Holds the index of the current draft together with the list of available drafts, and maps that
 * state to JSON. toJson writes the whole state, with every draft as one object under the available
 * key. parseDraft reads back one such draft object using the same keys. Required fields throw on
 * absence, while sameDayIndex and duration fall back to 0 with a warning. parseDraft always leaves
 * parent null, and the stored parent timestamp is not read.
 */
package app.draft

import android.net.Uri
import android.util.Log
import app.effects.ui.Draft
import com.fenriro.sdk.core.Rotation
import java.io.File
import logging.LoggerHolder
import org.json.JSONArray
import org.json.JSONObject

/**
 * currentIndex is kept as given and is not checked here against the size of available.
 */
internal class DraftState(
    /**
     * Current draft index
     */
    val currentIndex: Int,
    val available: List<Draft>
) {

    /**
     * Json mapper for [DraftState]
     */
    internal companion object {

        private const val TAG = "DraftManager"

        /**
         * These keys are shared by parseDraft and toJson, so renaming one stops earlier saved JSON
         * from matching on read.
         */
        private const val KEY_CURRENT = "current"
        private const val KEY_AVAILABLE = "available"
        private const val KEY_SAME_DAY_INDEX = "sameDayIndex"
        private const val KEY_PREVIEW = "preview"
        private const val KEY_PREVIEW_ROTATION = "preview_rotation"
        private const val KEY_CREATED_AT = "created_at"
        private const val KEY_DIR = "dir"
        private const val KEY_DURATION = "duration"
        private const val KEY_PARENT = "parent"

        /**
         * preview, created_at and dir are read with getString or getLong, which throw
         * JSONException when missing. A rotation name that Rotation.valueOf does not know throws
         * IllegalArgumentException, while an absent rotation becomes ROTATION_0.
         */
        fun parseDraft(json: JSONObject): Draft {
            return Draft(
                sameDayIndex = if (json.has(KEY_SAME_DAY_INDEX)) {
                    json.getInt(KEY_SAME_DAY_INDEX)
                } else {
                    // The warning goes to Logcat and also to LoggerHolder.logger when one is set.
                    // The safe call skips the second log when it is null.
                    Log.w(TAG, "Missing property = $KEY_SAME_DAY_INDEX. Set default = 0", null)
                    LoggerHolder.logger?.log(
                        TAG,
                        "Missing property = $KEY_SAME_DAY_INDEX. Set default = 0"
                    )
                    0
                },
                preview = Draft.Preview(
                    uri = Uri.parse(json.getString(KEY_PREVIEW)),
                    rotation = Rotation.valueOf(
                        json.optString(KEY_PREVIEW_ROTATION, Rotation.ROTATION_0.name)
                    )
                ),
                creationTimestampMs = json.getLong(KEY_CREATED_AT),
                dir = File(json.getString(KEY_DIR)),
                durationMs = if (json.has(KEY_DURATION)) {
                    json.getLong(KEY_DURATION)
                } else {
                    Log.w(TAG, "Missing property = $KEY_DURATION. Set default = 0", null)
                    LoggerHolder.logger?.log(
                        TAG,
                        "Missing property = $KEY_DURATION. Set default = 0"
                    )
                    0
                },
                parent = null
            )
        }

        /**
         * The top-level object has current set to the index and available set to an array built in
         * list order, so parsing the array in order keeps positions.
         */
        fun toJson(state: DraftState): JSONObject {
            return JSONObject(
                mapOf<String, Any?>(
                    KEY_CURRENT to state.currentIndex,
                    KEY_AVAILABLE to JSONArray().apply {
                        // The Uri is written as its string and the dir as its absolute path, so
                        // Uri.parse and File rebuild them on read. Rotation is written by enum
                        // name to match Rotation.valueOf. Parent is written as the parent's
                        // creation timestamp, or null when there is no parent.
                        state.available.forEach { draft ->
                            put(
                                JSONObject(
                                    mapOf(
                                        KEY_SAME_DAY_INDEX to draft.sameDayIndex,
                                        KEY_PREVIEW to draft.preview.uri.toString(),
                                        KEY_PREVIEW_ROTATION to draft.preview.rotation.name,
                                        KEY_CREATED_AT to draft.creationTimestampMs,
                                        KEY_DIR to draft.dir.absolutePath,
                                        KEY_DURATION to draft.durationMs,
                                        KEY_PARENT to draft.parent?.creationTimestampMs,
                                    )
                                )
                            )
                        }
                    }
                )
            )
        }
    }
}
