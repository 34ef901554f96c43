package capture

import android.hardware.Camera
import android.net.Uri
import core.AppContext
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import ly.img.android.camera.CameraController
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * Takes the camera's JPEG: the worker thread writes it to the storage callback's output uri, and
 * the main thread then hands that uri on. The preview starts again, and the controller is free for
 * the next picture.
 */
class PictureTakenCallback(private val controller: CameraController) : Camera.PictureCallback {

    override fun onPictureTaken(data: ByteArray?, camera: Camera?) {
        val callback = controller.storageCallback ?: return
        camera?.startPreview()
        ThreadUtils.worker.addTask(object : ThreadUtils.WorkerTask("SavePicture") {
            override fun run() {
                try {
                    val uri = callback.getOutputUri()
                    if (uri != null) {
                        open(uri).use { it.write(data ?: ByteArray(0)) }
                        ThreadUtils.runOnMainThread(Runnable { callback.onOutputReady(uri) })
                    }
                } catch (e: IOException) {
                    ThreadUtils.runOnMainThread(Runnable { callback.onError(e) })
                } finally {
                    controller.storageCallback = null
                }
            }
        })
    }

    private fun open(uri: Uri): OutputStream =
        if (uri.scheme == "file") FileOutputStream(File(uri.path!!))
        else AppContext.context.contentResolver.openOutputStream(uri) ?: throw IOException("No stream for $uri")
}
