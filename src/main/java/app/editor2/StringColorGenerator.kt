/*
 * Maps a string to a stable colour by taking the low 24 bits of its hash code as an RGB hex value.
 */
package app.editor2

import android.graphics.Color
import android.util.Log
import logging.LoggerHolder

class StringColorGenerator : StringIndexResolver {
    private companion object {
        private const val TAG = "StringColorGenerator"
    }

    override fun resolveIndex(randomizer: String): Int {
        return try {
            // The six-digit hex string parses as fully opaque. On a parse error the result falls
            // back to white.
            Color.parseColor(String.format("#%06X", randomizer.hashCode() and 0x00FFFFFF))
        } catch (e: IllegalArgumentException) {
            Log.w(TAG, "generateColor", e)
            LoggerHolder.logger?.log(TAG, "generateColor")
            Color.WHITE
        }
    }
}
