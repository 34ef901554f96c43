/*
 * Each time it is invoked, calls i_2.b with the session, root, key and nullable value, and then
 * calls i_2.c with the session, file and root, always in that order.
 */
package app.session.serialization

import com.fenriro.sdk.veui.data.session.i_2
import java.io.File
import org.json.JSONObject

class ValueWriter(
    private val session: i_2,
    private val key: String,
    private val value: JSONObject?,
    private val file: File
) : (JSONObject) -> Unit {

    override fun invoke(rootJsonObject: JSONObject) {
        i_2.b(session, rootJsonObject, key, value)
        i_2.c(session, file, rootJsonObject)
    }
}
