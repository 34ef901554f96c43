/*
 * Persists a captured bitmap as a clip, starts a photo-mode editor session for it, writes the
 * bitmap as a PNG next to the clip and then publishes the clip. The editor mode is GALLERY while
 * an image is loading, then PIP when a PIP URI exists, and otherwise CAMERA_SLIDESHOW. The
 * recording state returns to idle after success, after a null clip or after an IOException.
 */
package app.camera.ui

import android.graphics.Bitmap
import android.net.Uri
import app.background.EditorMode
import app.ui2.SingleEvent
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Сохраняет снимок как клип и записывает рядом с ним превью в PNG
 *
 * @param viewModel ViewModel камеры
 * @param bitmap снимок для сохранения
 */
class MakeVideoFromBitmapCoroutine(
    private val viewModel: CameraViewModel,
    private val bitmap: Bitmap,
) {
    suspend fun run() {
        val clip = viewModel.maskSelector.persistBitmap(bitmap)
        // A null clip skips both the session and the file write.
        clip?.let {
            val isPipMode = viewModel.pipVideoInfo?.params?.uri != null
            viewModel.sessionStorage.startSession(
                info = clip.sourceUri,
                effectsInfo = viewModel.collectEffectInfo(),
                isPipMode = isPipMode,
                startMode = when {
                    viewModel.isImageLoading -> EditorMode.GALLERY
                    isPipMode -> EditorMode.PIP
                    else -> EditorMode.CAMERA_SLIDESHOW
                },
                isPhotoMode = true,
                effectsPipInfo = Uri.EMPTY
            )
            try {
                val outputUri = File(
                    Uri.parse(clip.sourceUri.toString().replace("mp4", "png")).path ?: ""
                ).let { file ->
                        FileOutputStream(file).use { stream ->
                        bitmap.compress(
                            Bitmap.CompressFormat.PNG,
                            100,
                        stream
                        )
                    }
                    Uri.fromFile(file)
                }
                clip.setOutputUri(outputUri)
                viewModel.savedVideo.postValue(SingleEvent(clip))
            } catch (error: IOException) {
                viewModel.takePhotoError.value = SingleEvent(error)
            }
        }
        viewModel.recordingState = CameraStateType.Idle
    }
}
