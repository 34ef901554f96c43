package ext

import org.json.JSONObject
import java.io.File

/**
 * The file's text as a JSON object; a missing or empty file gives an empty object, and text that
 * is not JSON throws JSONException.
 */
fun File.toJsonObject(): JSONObject {
    return if (exists() && length() > 0) JSONObject(readText()) else JSONObject()
}
