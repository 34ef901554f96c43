/*
 * Stores the camera track in the session root or clears it, then saves the root to the file.
 */
package app.session.serialization

import app.background.SerializableCameraTrack
import com.fenriro.sdk.veui.data.session.SessionFileRepository
import java.io.File
import org.json.JSONObject

internal class CameraTrackWriter(
    private val params: SerializableCameraTrack?,
    private val session: SessionFileRepository,
    private val file: File
) : (JSONObject) -> Unit {

    /**
     * For example, clearing twice writes the file on the first call and skips the write on the
     * second.
     */
    override fun invoke(rootJsonObject: JSONObject) {
        // A null track removes cameraTrack. writeJsonToFile runs only if the key was present, so a second
        // clear skips it.
        if (params == null) {
            if (rootJsonObject.has("cameraTrack")) {
                rootJsonObject.remove("cameraTrack")
                session.writeJsonToFile(file, rootJsonObject)
            }
        } else {
            // The id, localUri and both positions are stored as strings. For example, a fromMs of
            // 1500 becomes "1500". The keys are spelled fromMS and toMs exactly as shown, so a
            // reader must use the same spellings.
            val track = mapOf(
                "id" to params.id.toString(),
                "title" to params.title,
                "artist" to params.artist,
                "localUri" to params.localUri.toString(),
                "fromMS" to params.fromMs.toString(),
                "toMs" to params.toMs.toString()
            )
            session.putJsonValue(rootJsonObject, "cameraTrack", JSONObject(track))
            // Every non-null track causes a write, even when the stored map is unchanged.
            session.writeJsonToFile(file, rootJsonObject)
        }
    }
}
