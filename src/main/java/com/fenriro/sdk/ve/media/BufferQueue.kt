/*
 * Owns a native buffer queue created with the given capacity and freed by release(). Native code
 * reports status changes through the private callback, which stores the value and forwards it to
 * each registered listener in list order.
 */
package com.fenriro.sdk.ve.media

import androidx.annotation.Keep
import app.media5.Releasable

class BufferQueue @JvmOverloads constructor(
    size: Int = 20
) : Releasable {

    interface BufferQueueListener {

        fun onBufferQueueStatusUpdated(status: Int)
    }

    val listeners = arrayListOf<BufferQueueListener>()

    /**
     * Marked volatile so that a value written by the native callback is visible to readers on
     * other threads.
     */
    @Volatile
    var status = 0
        private set

    @Keep
    @Suppress("unused")
    private fun onNativeBufferQueueStatusUpdated(status: Int) {
        this.status = status
        for (listener in listeners) {
            listener.onBufferQueueStatusUpdated(status)
        }
    }

    internal val handle: Long

    init {
        handle = nativeInit(size)
    }

    private external fun nativeInit(size: Int): Long
    private external fun nativeRelease(handle: Long)

    /**
     * The handle is not cleared, so the queue must not be used after release.
     */
    override fun release() {
        nativeRelease(handle)
    }
}
