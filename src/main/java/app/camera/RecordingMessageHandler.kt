/*
 * Forwards encoder events posted as Message objects to an EncoderListener held by weak reference,
 * choosing the callback by the message's what code. Unknown codes are logged as warnings rather
 * than thrown.
 */
package app.camera

import android.os.Handler
import android.os.Message
import android.util.Log
import logging.LoggerHolder
import java.lang.ref.WeakReference
import java.nio.ByteBuffer

/**
 * [Handler] to handle audio and video recording events.
 *
 * @param relay receiver of the recording events
 */
class RecordingMessageHandler(relay: EncoderListener) : Handler() {

    val cameraRef = WeakReference<EncoderListener>(relay)

    override fun handleMessage(msg: Message) {
        // A collected relay drops every message.
        val relay = cameraRef.get()
        relay?.apply {
            when (msg.what) {
                1 -> onTrackAdded(msg.arg1)
                2 -> onOutputFormat(msg.obj as RecordedVideoInfo)
                3 -> {
                    // The obj cast is checked and its result discarded; a String or null passes,
                    // and anything else throws before onEncoderStopped is called.
                    msg.obj as String?
                    onEncoderStopped()
                }
                4 -> onEncoderStarted()
                // Code 5 carries the data buffer in obj and two integers in arg1 and arg2, passed
                // through unchanged.
                5 -> onEncodedData(
                    msg.obj as ByteBuffer,
                    msg.arg1,
                    msg.arg2
                )
                6 -> onFrameDropped(
                    msg.arg1
                )
                7 -> onEncoderError(msg.obj as Exception)
                else -> "Cannot handle recording message: ${msg.what}".let { msgNotImplemented ->
                    Log.w("CameraFenriro", msgNotImplemented, null)
                    LoggerHolder.logger?.log("CameraFenriro", msgNotImplemented)
                }
            }
        }
    }
}
