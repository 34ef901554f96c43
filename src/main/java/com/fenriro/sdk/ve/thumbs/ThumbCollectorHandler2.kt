/*
 * Moves thumbnail results from the collector thread onto the thread whose looper this handler was
 * created on, and calls the consumer there. Each ThumbnailLoader method wraps its argument in a
 * message with one of three codes, and handleMessage unpacks it by code into the matching consumer
 * call.
 */
package com.fenriro.sdk.ve.thumbs

import android.graphics.Bitmap
import android.os.Handler
import android.os.Message
import android.os.ParcelUuid
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ResultVideoThumbsMeta
import java.io.IOException
import java.lang.ref.WeakReference

/**
 * Delivers thumbnail collection results to the consumer on this handler's thread
 */
class ThumbCollectorHandler2(consumer: ThumbnailCallback) : Handler(), ThumbnailLoader {

    companion object {
        private const val MSG_SUCCESS = 2
        private const val MSG_FAILURE = 3
        private const val MSG_CALLBACK = 1
    }

    /**
     * Held weakly so a pending message never keeps the consumer alive; once the consumer is
     * collected, queued messages are dropped unread.
     */
    private val consumerRef: WeakReference<ThumbnailCallback> = WeakReference(consumer)

    override fun setCache(data: LinkedHashMap<ParcelUuid, MutableList<Bitmap?>>) {
        sendMessage(obtainMessage(MSG_SUCCESS, data))
    }

    override fun handleMessage(msg: Message) {
        val consumer = consumerRef.get() ?: return
        when (msg.what) {
            MSG_CALLBACK -> consumer.setListener(msg.obj as ResultVideoThumbsMeta)
            MSG_SUCCESS -> consumer.onSuccess(msg.obj as Map<ParcelUuid, List<Bitmap?>>)
            MSG_FAILURE -> consumer.onError(msg.obj as Throwable)
        }
    }

    override fun setCallback(meta: ResultVideoThumbsMeta) {
        sendMessage(obtainMessage(MSG_CALLBACK, meta))
    }

    override fun onFailure(e: IOException) {
        sendMessage(obtainMessage(MSG_FAILURE, e))
    }

    /**
     * Clears all queued messages, so results sent before this but not yet handled never reach the
     * consumer.
     */
    override fun dispose() {
        removeCallbacksAndMessages(null)
    }
}
