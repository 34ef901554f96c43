package app.session.serialization

import com.fenriro.sdk.veui.data.session.i_2
import java.io.File
import org.json.JSONObject

class TrimmerRemovalWriter(
    private val session: i_2,
    private val file: File,
) : (JSONObject) -> Unit {

    override fun invoke(rootJSONObject: JSONObject) {
        // Removing an absent key does nothing, so i_2.c still runs when there is no trimmer.
        rootJSONObject.remove("trimmer")
        i_2.c(session, file, rootJSONObject)
    }
}
