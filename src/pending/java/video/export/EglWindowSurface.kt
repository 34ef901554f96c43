/*
 * Sets up an EGL display and a window surface over an Android Surface, using an RGBA 8888,
 * ES2-renderable, recordable config, and hands both handles to EglCore so callers can make them
 * current. The constructor either finishes with valid handles or terminates the display and
 * rethrows. release() destroys the surface, terminates the display and releases the Android
 * Surface. It then resets both handles to the no-display and no-surface sentinels, so a second
 * call skips the EGL teardown.
 */
package video.export

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.view.Surface
import gl.EglCore

class EglWindowSurface(val surface: Surface) {
    companion object {
        // EGL_RECORDABLE_ANDROID; EGLExt only offers it from API 26 on
        private const val EGL_RECORDABLE_ANDROID = 0x3142

        @JvmStatic
        fun checkEglError(msg: String) {
            // eglGetError reports the last error on the calling thread and resets it, so each
            // check covers only the EGL calls since the previous check.
            val error = EGL14.eglGetError()
            if (error != EGL14.EGL_SUCCESS) {
                throw RuntimeException("$msg: EGL error: 0x" + Integer.toHexString(error))
            }
        }
    }

    /**
     * Starts as the sentinel. release() compares against it to decide whether there is anything to
     * destroy.
     */
    var eglDisplayHandle: EGLDisplay = EGL14.EGL_NO_DISPLAY
    var eglSurfaceHandle: EGLSurface = EGL14.EGL_NO_SURFACE
    val glCore: EglCore

    init {
        val display =
            EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY).also { eglDisplayHandle = it }
        if (display == EGL14.EGL_NO_DISPLAY) {
            throw RuntimeException("unable to get EGL14 display")
        }
        val version = IntArray(2)
        // The same array receives the major version at index 0 and the minor version at index 1.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw RuntimeException("unable to initialize EGL14")
        }

        // Everything after eglInitialize sits inside this try, so any failure terminates the
        // display that was just initialized before the exception propagates.
        try {
        val configs = arrayOfNulls<EGLConfig>(1)
        val numConfigs = IntArray(1)
        // The attributes are key/value pairs ending in EGL_NONE. Only one config is requested
        // because configs.size is 1.
        if (!EGL14.eglChooseConfig(
                eglDisplayHandle,
                intArrayOf(
                    EGL14.EGL_RED_SIZE, 8,
                    EGL14.EGL_GREEN_SIZE, 8,
                    EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL_RECORDABLE_ANDROID, 1,
                    EGL14.EGL_NONE
                ),
                0,
                configs,
                0,
                configs.size,
                numConfigs,
                0
            )
        ) {
            throw RuntimeException("unable to find RGB888+recordable ES2 EGL config")
        }

        val config = configs[0]
        checkEglError("eglCreateContext RGB888+recordable ES2")

        EGL14.eglGetCurrentContext()

        val surfaceAttribs = intArrayOf(
            EGL14.EGL_NONE
        )
        // A null return is turned into an exception, so the catch below terminates the display.
        eglSurfaceHandle = EGL14.eglCreateWindowSurface(
            eglDisplayHandle,
            config,
            surface,
            surfaceAttribs,
            0
        ) ?: throw RuntimeException("surface was null")
        } catch (e: RuntimeException) {
            EGL14.eglTerminate(display)
            throw e
        }

        // EglCore is built only after both handles exist, so glCore never sees the sentinel
        // values.
        glCore = EglCore(eglDisplayHandle, eglSurfaceHandle)
    }

    fun release() {
        if (eglDisplayHandle !== EGL14.EGL_NO_DISPLAY) {
            EGL14.eglDestroySurface(eglDisplayHandle, eglSurfaceHandle)
            EGL14.eglTerminate(eglDisplayHandle)
        }
        surface.release()
        eglDisplayHandle = EGL14.EGL_NO_DISPLAY
        eglSurfaceHandle = EGL14.EGL_NO_SURFACE
    }
}
