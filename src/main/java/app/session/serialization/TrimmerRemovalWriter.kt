package app.session.serialization

import com.fenriro.sdk.veui.data.session.SessionFileRepository
import java.io.File
import org.json.JSONObject

internal class TrimmerRemovalWriter(
    private val session: SessionFileRepository,
    private val file: File,
) : (JSONObject) -> Unit {

    override fun invoke(rootJSONObject: JSONObject) {
        // Removing an absent key does nothing, so writeJsonToFile still runs when there is no trimmer.
        rootJSONObject.remove("trimmer")
        session.writeJsonToFile(file, rootJSONObject)
    }
}
