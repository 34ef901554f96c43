/*
 * Reads an effect's config.json and pulls out its first user text area. readUserTextArea builds
 * the config path by appending config.json to the effect URI, reads the text through readFileText,
 * then parses it as JSON. Failures are logged and yield null rather than throwing: readFileText
 * catches IOException and readUserTextArea catches JSONException.
 */
package app.dispatch

import android.net.Uri
import android.util.Log
import logging.LoggerHolder
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.charset.Charset
import org.json.JSONException
import org.json.JSONObject

object EffectConfigParser {
    fun readUserTextArea(uri: Uri): String? {
        val configPath = uri.buildUpon().appendPath("config.json").build().toString()
        val json: String? = readFileText(configPath)
        if (json != null) {
            try {
                // A missing userTextAreas key, or a first entry without an area string, throws
                // JSONException, which is caught below.
                val jUserTextArea = JSONObject(json).getJSONArray("userTextAreas")
                // An empty array falls through to null; any entries after the first are ignored.
                if (jUserTextArea.length() > 0) {
                    return jUserTextArea.getJSONObject(0).getString("area")
                }
            } catch (e: JSONException) {
                val message = "Cannot extract mask text area from json = $json"
                Log.w("EffectConfigParser", message, e)
                LoggerHolder.logger?.log("EffectConfigParser", message)
            }
        }
        return null
    }

    fun readFileText(configPath: String): String? {
        var json: String? = null
        try {
            val fin = FileInputStream(File(configPath))
            val length = fin.available()
            val buffer = ByteArray(length)
            fin.read(buffer)
            fin.close()
            json = String(buffer, Charset.forName("UTF-8"))
        } catch (e: IOException) {
            val message = "Cannot load effect config from = $configPath"
            Log.w("EffectConfigParser", message, null)
            LoggerHolder.logger?.log("EffectConfigParser", message)
        }
        return json
    }
}
