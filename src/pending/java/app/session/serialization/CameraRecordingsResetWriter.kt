package app.session.serialization

import com.fenriro.sdk.veui.data.session.i_2
import java.io.File
import org.json.JSONObject

class CameraRecordingsResetWriter(
    private val session: i_2,
    private val file: File
) : (JSONObject) -> Unit {

    override fun invoke(rootJsonObject: JSONObject) {
        // cameraRecordings is set to null before the root object is passed to i_2.c.
        i_2.b(session, rootJsonObject, "cameraRecordings", null)
        i_2.c(session, file, rootJsonObject)
    }
}
