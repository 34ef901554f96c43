package app.session.serialization

import com.fenriro.sdk.veui.data.session.i_2
import java.io.File
import org.json.JSONObject

/**
 * Removes the camera recording with the given uri and saves the session file.
 * Nothing is written when there are no camera recordings.
 */
class CameraRecordingRemover(
    private val uri: String,
    private val session: i_2,
    private val file: File
) : (JSONObject) -> Unit {

    override fun invoke(rootJsonObject: JSONObject) {
        // Without a cameraRecordings array the method returns early, and i_2.c is not called.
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
        i_2.b(session, rootJsonObject, "cameraRecordings", jsonArray)
        i_2.c(session, file, rootJsonObject)
    }
}
