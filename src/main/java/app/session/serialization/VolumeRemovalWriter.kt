package app.session.serialization

import com.fenriro.sdk.veui.data.session.SessionFileRepository
import java.io.File
import org.json.JSONObject

internal class VolumeRemovalWriter(
    private val session: SessionFileRepository,
    private val file: File
) : (JSONObject) -> Unit {

    override fun invoke(rootJSONObject: JSONObject) {
        // Both volume keys are dropped before writeJsonToFile; a key that is not present is ignored.
        rootJSONObject.remove("volume")
        rootJSONObject.remove("additionalVolume")
        session.writeJsonToFile(file, rootJSONObject)
    }
}
