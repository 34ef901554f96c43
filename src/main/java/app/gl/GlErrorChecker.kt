/*
 * Reports OpenGL ES errors for a tagged component to both the system log and the optional shared
 * logger.
 */
package app.gl

import android.opengl.GLES20
import android.opengl.GLU
import android.util.Log
import logging.LoggerHolder

class GlErrorChecker(val tag: String) {

    fun logError(msg: String) {
        // Drains pending GL errors first; msg itself is then logged as an error whether or not any
        // were found.
        checkGlError(msg)
        writeError(msg)
    }

    fun logFatal(msg: String) {
        "[$tag] fatal: $msg".let {
            Log.e("GLRenderer", it)
            LoggerHolder.logger?.log("GLRenderer", it)
            // Always throws after logging.
            throw RuntimeException(it)
        }
    }

    // Logs every pending GL error, the first one prefixed with the given message.
    fun checkGlError(msg: String) {
        var error = GLES20.glGetError()
        if (error != GLES20.GL_NO_ERROR) {
            writeError("$msg; " + describeGlError(error))
            // glGetError returns one recorded error per call, so it is called until GL_NO_ERROR to
            // clear them all.
            while ((GLES20.glGetError().also { error = it }) != GLES20.GL_NO_ERROR) {
                writeError(describeGlError(error))
            }
        }
    }

    private fun writeError(msg: String) {
        "[$tag] error: $msg".let {
            Log.e("GLRenderer", it)
            LoggerHolder.logger?.log("GLRenderer", it)
        }
    }

    companion object {
        @JvmStatic
        fun describeGlError(error: Int): String {
            return "code: 0x${Integer.toHexString(error)}; message: ${GLU.gluErrorString(error)}."
        }
    }
}
