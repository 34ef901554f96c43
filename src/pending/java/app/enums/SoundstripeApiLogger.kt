/*
 * Serves as the HTTP logging sink for an OkHttp interceptor, writing each message to the Android
 * debug log under a fixed tag and to an optional shared logger. It also joins two strings while
 * logging a warning, and parses font style names. As a listener event it calls
 * EditorFragment.onPlaybackResumed.
 */
package app.enums

import android.util.Log
import logging.LoggerHolder
import okhttp3.logging.HttpLoggingInterceptor

class SoundstripeApiLogger() : v4.ListenerSet.Event, HttpLoggingInterceptor.Logger {
    constructor(eventTime: EditorFragment.EventTime, value: Int) : this()

    companion object {
        @JvmStatic
        fun appendAndLogWarning(
            prefix: String,
            suffix: String,
            expressionName: String,
            tag: String,
            throwable: Throwable?
        ): String {
            // Only prefix and suffix form the text; expressionName is not part of it.
            val text = StringBuilder(prefix).append(suffix).toString()
            // The joined text is logged as a warning with the optional throwable and also returned
            // to the caller.
            Log.w(tag, text, throwable)
            return text
        }

        @JvmStatic
        fun parseFontStyle(value: String?): Int {
            return when (value) {
                null -> throw NullPointerException("Name is null")
                "normal" -> 1
                "italic" -> 2
                "oblique" -> 3
                else -> throw IllegalArgumentException("No enum constant com.horcrux.svg.TextProperties.FontStyle.".plus(value))
            }
        }
    }

    /**
     * Called by the interceptor once for each log line it produces.
     */
    override fun log(message: String) {
        Log.d("SoundstripeApi", message)
        // The shared logger is optional; when it is unset, only the Android log receives the line.
        LoggerHolder.logger?.log("SoundstripeApi", message)
    }

    override operator fun invoke(target: Any?) {
        (target as EditorFragment).onPlaybackResumed()
    }
}
