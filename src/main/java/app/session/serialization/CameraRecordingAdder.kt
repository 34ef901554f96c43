/*
 * Appends one camera recording to the root's cameraRecordings array and then saves the root to the
 * file.
 */
package app.session.serialization

import animation.toJsonObject
import app.background.SerializableCameraRecording
import com.fenriro.sdk.veui.data.session.SessionFileRepository
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

internal class CameraRecordingAdder(
    private val params: SerializableCameraRecording,
    private val session: SessionFileRepository,
    private val file: File
) : (JSONObject) -> Unit {

    override fun invoke(rootJsonObject: JSONObject) {
        // optJSONArray gives null when the key is missing or does not hold an array. In that case
        // a new one-element array is built. Otherwise put appends to the existing array and
        // returns that same array.
        val cameraRecordings = rootJsonObject.optJSONArray("cameraRecordings")
            ?.put(params.toJsonObject())
            ?: JSONArray(listOf(params.toJsonObject()))

        session.putJsonValue(rootJsonObject, "cameraRecordings", cameraRecordings)
        session.writeJsonToFile(file, rootJsonObject)
    }
}
