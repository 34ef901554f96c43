package debug

import android.util.Log

/**
 * Debug output of the SDK's classes: each message goes to Logcat as one line per text line.
 */
object Debug {
    fun log(message: String) {
        Log.d("Debug", message.trimIndent())
    }
}
