/*
 * Turns a raw pixel buffer into a bitmap, saves it on the IO dispatcher and posts it as a one-shot
 * photo result.
 */
package app.camera.ui

import android.graphics.Bitmap
import androidx.lifecycle.viewModelScope
import app.dispatch.DispatcherHolder
import app.ui2.SingleEvent
import kotlinx.coroutines.launch
import java.nio.ByteBuffer

internal fun processPhotoBufferCoroutine(
    width: Int,
    height: Int,
    buffer: ByteBuffer,
    viewModel: CameraViewModel
) {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    // The buffer must hold width times height ARGB_8888 pixels at four bytes each; for example, a
    // 1080x1920 image needs 8,294,400 bytes.
    bitmap.copyPixelsFromBuffer(buffer)
    viewModel.viewModelScope.launch(DispatcherHolder.instance.ioDispatcher) {
        viewModel.savePhoto(bitmap)
    }
    // The result is posted without waiting for the save, so observers can receive the bitmap
    // before it is stored.
    viewModel.photoResult.postValue(SingleEvent(bitmap))
}
