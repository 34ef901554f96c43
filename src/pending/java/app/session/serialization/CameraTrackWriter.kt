package app.session.serialization

import app.background.SerializableCameraTrack
import com.fenriro.sdk.veui.data.session.i_2
import java.io.File
import org.json.JSONObject

class CameraTrackWriter(
    private val params: SerializableCameraTrack?,
    private val session: i_2,
    private val file: File
) : (JSONObject) -> Unit {

    override fun invoke(rootJsonObject: JSONObject) {
        // A null track removes cameraTrack. i_2.c runs only if the key was present, so a second
        // clear skips it.
        if (params == null) {
            if (rootJsonObject.has("cameraTrack")) {
                rootJsonObject.remove("cameraTrack")
                i_2.c(session, file, rootJsonObject)
            }
        } else {
            // The id, uri and both positions are stored as strings, not numbers.
            val track = mapOf(
                "id" to params.id.toString(),
                "title" to params.title,
                "artist" to params.artist,
                "localUri" to params.localUri.toString(),
                "fromMS" to params.fromMs.toString(),
                "toMs" to params.toMs.toString()
            )
            i_2.b(session, rootJsonObject, "cameraTrack", JSONObject(track))
            i_2.c(session, file, rootJsonObject)
        }
    }
}
