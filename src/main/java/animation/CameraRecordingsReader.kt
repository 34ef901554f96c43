/*
 * Turns the session JSON's "cameraRecordings" array into SerializableCameraRecording values,
 * giving each field missing from an entry a default and leaving out entries without a uri; read
 * keeps no state between calls.
 */
package animation

import android.net.Uri
import app.background.EditorMode
import app.background.SerializableCameraRecording
import org.json.JSONObject

/**
 * Reads the session's camera recordings.
 */
object CameraRecordingsReader {
    fun read(jsonObject: JSONObject): List<SerializableCameraRecording> {
        // A missing key and a value that is not an array both give an empty list.
        val json = jsonObject.optJSONArray("cameraRecordings") ?: return emptyList()
        return (0 until json.length()).mapNotNull { index ->
            val item = json.getJSONObject(index)
            val uri = item.optString("uri", "")
            val pipApplied = item.optBoolean("pipApplied", false)
            val typeName = item.optString("type", "")
            // Matched by exact enum name, so a missing, misspelled or differently cased type reads
            // as CAMERA.
            val type = EditorMode.entries
                .firstOrNull { it.name == typeName } ?: EditorMode.CAMERA
            // An absent flag counts as having audio.
            val containsAudio = item.optBoolean("containsAudio", true)
            val additionalAudioSourceUri = item.optString("additionalAudioSourceUri", "")
                .takeIf { it.isNotEmpty() }
                ?.let(Uri::parse) ?: Uri.EMPTY
            val effectsArray = item.optJSONArray("effects")

            // Non-string elements become "" and are then filtered out with the empty strings, so
            // ["a", 3, ""] yields ["a"].
            val effects = if (effectsArray != null) {
                (0 until effectsArray.length())
                    .map { i -> effectsArray.get(i) as? String ?: "" }
                    .filter { it.isNotEmpty() }
            } else emptyList()

            if (uri.isEmpty()) {
                null
            } else {
                SerializableCameraRecording(
                    uri = uri,
                    effects = effects,
                    pipApplied = pipApplied,
                    type = type,
                    containsAudio = containsAudio,
                    additionalAudioSourceUri = additionalAudioSourceUri
                )
            }
        }
    }
}

/**
 * Writes the same keys CameraRecordingsReader reads. Uri.EMPTY turns into "", which parsing
 * maps back to Uri.EMPTY.
 */
fun SerializableCameraRecording.toJsonObject() = JSONObject(
    mapOf(
        "uri" to uri,
        "effects" to effects,
        "pipApplied" to pipApplied,
        "type" to type.name,
        "containsAudio" to containsAudio,
        "additionalAudioSourceUri" to additionalAudioSourceUri.toString()
    )
)
