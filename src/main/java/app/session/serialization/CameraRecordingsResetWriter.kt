package app.session.serialization

import com.fenriro.sdk.veui.data.session.SessionFileRepository
import java.io.File
import org.json.JSONObject

internal class CameraRecordingsResetWriter(
    private val session: SessionFileRepository,
    private val file: File
) : (JSONObject) -> Unit {

    override fun invoke(rootJsonObject: JSONObject) {
        // cameraRecordings is set to null before the root object is passed to writeJsonToFile.
        session.putJsonValue(rootJsonObject, "cameraRecordings", null)
        session.writeJsonToFile(file, rootJsonObject)
    }
}
