package app.session.serialization

import com.fenriro.sdk.veui.data.session.SessionFileRepository
import java.io.File
import org.json.JSONObject

/**
 * Removes the camera recording with the given uri and saves the session file.
 * Nothing is written when there are no camera recordings.
 */
internal class CameraRecordingRemover(
    private val uri: String,
    private val session: SessionFileRepository,
    private val file: File
) : (JSONObject) -> Unit {

    override fun invoke(rootJsonObject: JSONObject) {
        // Without a cameraRecordings array the method returns early, and writeJsonToFile is not called.
        val jsonArray = rootJsonObject.optJSONArray("cameraRecordings") ?: return
        for (i in 0 until jsonArray.length()) {
            val recording = jsonArray.getJSONObject(i)
            if (recording.optString("uri") == uri) {
                // Only the first match is removed. The break also keeps the loop off the indices
                // that shift after remove.
                jsonArray.remove(i)
                break
            }
        }
        // This also runs when no uri matched, with the array unchanged.
        session.putJsonValue(rootJsonObject, "cameraRecordings", jsonArray)
        session.writeJsonToFile(file, rootJsonObject)
    }
}
