package app.session.serialization

import animation.toJsonObject
import app.background.SerializableCameraRecording
import com.fenriro.sdk.veui.data.session.i_2
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

class CameraRecordingAdder(
    private val params: SerializableCameraRecording,
    private val session: i_2,
    private val file: File
) : (JSONObject) -> Unit {

    override fun invoke(rootJsonObject: JSONObject) {
        // put appends in place and returns the same array. A new one-element array is built only
        // when the key is absent.
        val cameraRecordings = rootJsonObject.optJSONArray("cameraRecordings")
            ?.put(params.toJsonObject())
            ?: JSONArray(listOf(params.toJsonObject()))

        i_2.b(session, rootJsonObject, "cameraRecordings", cameraRecordings)
        i_2.c(session, file, rootJsonObject)
    }
}
