package app.session.serialization

import com.fenriro.sdk.veui.data.session.i_2
import java.io.File
import org.json.JSONObject

class VolumeRemovalWriter(
    private val session: i_2,
    private val file: File
) : (JSONObject) -> Unit {

    override fun invoke(rootJSONObject: JSONObject) {
        // Both volume keys are dropped before i_2.c; a key that is not present is ignored.
        rootJSONObject.remove("volume")
        rootJSONObject.remove("additionalVolume")
        i_2.c(session, file, rootJSONObject)
    }
}
