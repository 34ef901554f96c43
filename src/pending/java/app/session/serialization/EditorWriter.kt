package app.session.serialization

import com.fenriro.sdk.veui.data.session.`b_2$d`
import com.fenriro.sdk.veui.data.session.i_2
import java.io.File
import org.json.JSONObject

class EditorWriter(
    private val session: i_2,
    private val file: File,
    private val editorProvider: `b_2$d`
) : (JSONObject) -> Unit {

    override fun invoke(json: JSONObject) {
        val editorSession = editorProvider()
        val playlist = editorSession.playlist
        // Each source is stored in its toJsonMap form under editor. Transitions are not included,
        // and the effects params go to i_2.a separately.
        val sourcesList = playlist.sources.map { it.toJsonMap() }
        val jsonMap = mapOf(
            "sources" to sourcesList.toTypedArray()
        )
        i_2.b(session, json, "editor", JSONObject(jsonMap))
        i_2.a(session, json, editorSession.editorEffectsParams)
        i_2.c(session, file, json)
    }
}
