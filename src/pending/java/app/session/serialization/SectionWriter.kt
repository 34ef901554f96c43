package app.session.serialization

import com.fenriro.sdk.veui.data.session.`b_2$c`
import com.fenriro.sdk.veui.data.session.i_2
import java.io.File
import org.json.JSONObject

class SectionWriter(
    private val session: i_2,
    private val file: File,
    private val sectionProvider: `b_2$c`
) : (JSONObject) -> Unit {

    override fun invoke(rootJsonObject: JSONObject) {
        // The provider is called on every invoke, so the section holds its value at write time,
        // not at construction.
        val sessionField = sectionProvider()
        i_2.a(session, rootJsonObject, sessionField)
        i_2.c(session, file, rootJsonObject)
    }
}
