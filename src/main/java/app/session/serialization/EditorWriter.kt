package app.session.serialization

import com.fenriro.sdk.veui.data.session.SessionFileRepository
import java.io.File
import org.json.JSONObject

internal class EditorWriter(
    private val session: SessionFileRepository,
    private val file: File,
    private val editorProvider: () -> EditorSessionV2
) : (JSONObject) -> Unit {

    override fun invoke(json: JSONObject) {
        val editorSession = editorProvider()
        val playlist = editorSession.playlist
        // Each source is stored in its toJsonMap form under editor. Transitions are not included,
        // and the effects params go to writeSessionFields separately.
        val sourcesList = playlist.sources.map { it.toJsonMap() }
        val jsonMap = mapOf(
            "sources" to sourcesList.toTypedArray()
        )
        session.putJsonValue(json, "editor", JSONObject(jsonMap))
        session.writeSessionFields(json, editorSession.editorEffectsParams)
        session.writeJsonToFile(file, json)
    }
}
