/*
 * Lenient getters for org.json objects. Each one calls the strict getter for the key. A
 * JSONException is thrown when the key is missing or its value can't be converted, and both cases
 * return null after a warning under the tag JsonEx. The warning goes to Logcat and, when one is
 * set, to the shared logger.
 */
package animation

import android.util.Log
import logging.LoggerHolder
import org.json.JSONException
import org.json.JSONObject

fun JSONObject.getStringOrNull(key: String): String? {
    return try {
        val testString = this.getString(key)
        // A JSON null comes back from getString as the text "null", so both it and a
        // literal "null" string map to null.
        if (testString == "null") null else testString
    } catch (exception: JSONException) {
        val message = "Key: $key not exist"
        Log.w("JsonEx", message, null)
        // The ?. skips this second warning while LoggerHolder holds no logger.
        LoggerHolder.logger?.warn("JsonEx", message)
        null
    }
}

fun JSONObject.getLongOrNull(key: String): Long? {
    return try {
        // getLong also accepts a number stored as a string, such as "42", and truncates a
        // fractional value, so 3.9 gives 3.
        this.getLong(key)
    } catch (exception: JSONException) {
        val message = "Key: $key not exist"
        Log.w("JsonEx", message, null)
        LoggerHolder.logger?.warn("JsonEx", message)
        null
    }
}

fun JSONObject.getBooleanOrNull(key: String): Boolean? {
    return try {
        // getBoolean also accepts the strings "true" and "false", in any case.
        this.getBoolean(key)
    } catch (exception: JSONException) {
        val message = "Key: $key not exist"
        Log.w("JsonEx", message, null)
        LoggerHolder.logger?.warn("JsonEx", message)
        null
    }
}
