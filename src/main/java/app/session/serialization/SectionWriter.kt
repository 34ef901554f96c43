/*
 * When invoked, takes the current effects section from the provider, passes it with the root to
 * writeSessionFields, and then writes the root to the file.
 */
package app.session.serialization

import com.fenriro.sdk.veui.data.session.SessionFileRepository
import java.io.File
import org.json.JSONObject

internal class SectionWriter(
    private val session: SessionFileRepository,
    private val file: File,
    private val sectionProvider: () -> SerializableEditorEffects
) : (JSONObject) -> Unit {

    override fun invoke(rootJsonObject: JSONObject) {
        // The provider is called on each invoke, so the state saved is the state at call time, not
        // at construction.
        val sessionField = sectionProvider()
        session.writeSessionFields(rootJsonObject, sessionField)
        session.writeJsonToFile(file, rootJsonObject)
    }
}
