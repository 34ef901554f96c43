/*
 * Implements three callback interfaces with fixed answers: invoke calls W on its argument, a
 * returns false and c returns the field of view unchanged. logError joins prefix, message and
 * suffix, logs the result with the throwable under tag, and returns it.
 */
package app.camera.ui

import android.util.Log

/**
 * Набор обратных вызовов по умолчанию.
 */
internal class DefaultCallbacks() :
    m1.i_2<mq.b_2>,
    jr.g_2.a_2,
    ks.q.a_2 {

    constructor(index: Int, timeMs: Long, eventTime: mq.b_2.a_2) : this()

    override fun invoke(videoModeAudio: mq.b_2) {
        videoModeAudio.W()
    }

    override fun a(
        fame: Int,
        rotation: Int,
        mirrorX: Int,
        mirrorY: Int,
        naturalMirroringMode: Int
    ): Boolean = false

    override fun c(fov: Double): Double = fov

    companion object {
        /**
         * Логирует ошибку на консоль и возвращает сообщение.
         */
        @JvmStatic
        fun logError(
            prefix: String,
            message: String,
            suffix: String,
            checkName: String,
            tag: String,
            t: Throwable
        ): String {
            // For example, prefix "Load ", message "failed" and suffix "!" give "Load failed!",
            // which is both logged and returned.
            val error = "$prefix$message$suffix"
            Log.e(tag, error, t)
            return error
        }
    }
}
