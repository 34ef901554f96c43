/*
 * Receives camera events as Message objects on the handler's thread. It forwards each event, by
 * its what code, to a CaptureListener that is held only weakly, so the listener can be collected
 * while messages are still queued; after that, queued messages are dropped without any call.
 * Payloads travel in obj or in arg1 and arg2, and each cast must match the code the sender chose.
 */
package app.camera

import android.graphics.Bitmap
import android.os.Handler
import android.os.Message
import android.util.Log
import logging.LoggerHolder
import com.fenriro.sdk.core.params.FullImageDataParams
import java.lang.ref.WeakReference
import java.nio.ByteBuffer

/**
 * [Handler] to handle main camera events and redirect them to
 * the [CaptureListener] instance held by weak reference.
 *
 * @param relay receiver of the camera events
 */
class CameraMessageHandler(relay: CaptureListener) : Handler(),
    CameraEventListener {

    val cameraRef = WeakReference<CaptureListener>(relay)

    /**
     * Queues code 3, which handleMessage delivers as onRecordingChanged(flag).
     */
    fun sendFlag(flag: Boolean) {
        val message = Message()
        message.obj = flag
        message.what = 3
        sendMessage(message)
    }

    override fun handleMessage(msg: Message) {
        val relay = cameraRef.get()
        relay?.apply {
            when (msg.what) {
                1 -> onError(msg.obj as String)
                2 -> onPrepared()
                3 -> onRecordingChanged(msg.obj as Boolean)
                4 -> onFlashChanged(msg.obj as Boolean)
                5 -> {
                    // The payload is cast and then discarded, so an obj that is not a ByteBuffer
                    // throws here, while null passes.
                    msg.obj as ByteBuffer?
                    onStarted()
                }
                6 -> onImageProcessed(msg.obj as FullImageDataParams)
                7 -> onProgress(msg.arg1)
                8 -> onPhoto(msg.obj as Bitmap)
                10 -> onEffectLoaded(msg.obj as String)
                11 -> onSizeChanged(msg.arg1, msg.arg2)
                12 -> onException(msg.obj as Throwable)
                13 -> onStopped()
                else -> "Cannot handle message = : ${msg.what}".let { msgNotImplemented ->
                    Log.w("CameraFenriro", msgNotImplemented, null)
                    LoggerHolder.logger?.log("CameraFenriro", msgNotImplemented)
                }
            }
        }
    }
}
