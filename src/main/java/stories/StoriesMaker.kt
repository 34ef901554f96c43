/*
 * Converts a captured bitmap or a gallery image into a short slideshow video and returns it as a
 * clip for the editor. persistBitmap hands the bitmap to PictureVideoCoroutine on the IO
 * dispatcher and writes into the session's output directory. decodeUri measures the image itself,
 * picks an output size and renders into the session's slideshow directory. Both run as children of
 * one scope, so clearCache can cancel them, and both turn any failure or missing file into a null
 * result.
 */
package stories

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import android.util.Size
import app.background.AspectRatioProvider
import app.background.BitmapRepository
import app.background.EditorMode
import app.core.ext.openReadFileDescriptor
import app.dispatch.DispatcherHolder
import app.dispatch.ResolutionCalculator
import app.dispatch.ResolutionProvider
import app.dispatch.isPortrait
import app.editor.EditorConfig
import app.media5.MediaClip
import app.slideshow.SlideShowTask
import app.slideshow.SlideShowTask.SlideShowParams
import app.slideshow.SlideSource
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.core.AspectRatio
import androidx.exifinterface.media.ExifInterface
import com.fenriro.sdk.veui.data.session.EditorSession
import logging.LoggerHolder
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.withContext

class StoriesMaker(
    private val session: EditorSession,
    internal val settings: EditorConfig,
    internal val sizer: ResolutionCalculator,
    internal val screenConfig: ResolutionProvider,
    internal val ratioProvider: AspectRatioProvider,
    internal val context: Context
) : BitmapRepository {

    /**
     * Calls join this scope through withContext, which lets clearCache cancel them; cancelChildren
     * leaves the scope itself usable for later calls.
     */
    private val scope = CoroutineScope(DispatcherHolder.instance.mainDispatcher)

    // Rounds an odd dimension up to the next even value.
    private fun Int.evenSize(): Int = if (this % 2 == 1) inc() else this

    /**
     * Returns without writing anything when the uri cannot be opened or its bounds cannot be read;
     * decodeUri then finds no output file and yields null.
     */
    private suspend fun makeVideoFromUri(uri: Uri, output: File) {
        val fd = context.openReadFileDescriptor(uri)
        if (fd != null) {
            val options = BitmapFactory.Options().apply {
                // Reads only the image dimensions into options, without decoding pixels.
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeFileDescriptor(fd.fileDescriptor, null, options)
            fd.close()
            if (options.outHeight == -1 || options.outWidth == -1) {
                return
            }
            var exifOrientation: Int? = null
            // The first descriptor was closed above, so the EXIF rotation needs its own; if it
            // cannot be opened, the orientation stays null and no swap happens.
            val exifFd = context.openReadFileDescriptor(uri)
            exifFd?.use {
                exifOrientation = ExifInterface(it.fileDescriptor).rotationDegrees
            }
            // Rotated images have their width and height swapped.
            val swap = (exifOrientation == 90) || (exifOrientation == 270)
            val width: Int
            val height: Int
            if (swap) {
                width = options.outHeight.evenSize()
                height = options.outWidth.evenSize()
            } else {
                width = options.outWidth.evenSize()
                height = options.outHeight.evenSize()
            }
            val sourceAR = AspectRatio(width / height.toDouble())
            val captureSize = screenConfig.getCaptureResolution()

            // Example with a 1080x1920 capture size: a 3000x4000 image (ratio 0.75) has a height
            // of 4000, above 1920, so the sizer scales it. A 721x1281 image becomes 722x1282, is
            // under both limits and keeps that size.
            val compiledSize = if (
                (sourceAR.isPortrait() && width > captureSize.height)
            ||
                (height > captureSize.height)
            ) {
                sizer.sizeFor(captureSize, sourceAR)
            } else {
                Size(width, height)
            }
            SlideShowTask.makeVideo(
                SlideShowParams.create(
                    context = context,
                    size = compiledSize,
                    destFile = output,
                    slides = listOf(
                        SlideSource.File(
                            source = uri,
                            durationMs = settings.slideShowSourceVideoDurationMs
                        )
                    ),
                    applyEffects = settings.slideShowFromGalleryAnimationEnabled,
                )
            )
        }
    }

    /**
     * Runs on the scope's main dispatcher while the rendering itself moves to IO; any exception is
     * logged and gives null instead of a clip.
     */
    override suspend fun persistBitmap(bitmap: Bitmap): MediaClip? = withContext(scope.coroutineContext) {
        val persistedPhoto = try {
            val output = File(session.outputDir, session.videoFileName)
            withContext(Dispatchers.IO) {
                PictureVideoCoroutine(bitmap, this@StoriesMaker, output).run()
            }
            output
        } catch (e: Exception) {
            Log.w(TAG, "Cannot create stories from bitmap", e)
            LoggerHolder.logger?.log(TAG, "Cannot create stories from bitmap")
            null
        }

        if (persistedPhoto == null) {
            null
        } else {
            // The clip spans the configured slide duration at normal speed and is tagged as a
            // camera slideshow with no audio.
            VideoRecordRange(
                durationMs = settings.slideShowSourceVideoDurationMs,
                speed = 1.0f,
                sourceUri = Uri.fromFile(File(persistedPhoto.absolutePath)),
                type = EditorMode.CAMERA_SLIDESHOW,
                pipApplied = false,
                containsAudio = false,
            )
        }
    }

    /**
     * Unlike persistBitmap, the rendering is not moved to IO and stays on the scope's dispatcher.
     */
    override suspend fun decodeUri(uri: Uri): MediaClip? = withContext(scope.coroutineContext) {
        val persistedVideo = try {
            val output = File(
                session.slideshowDir,
                session.getPath(uri)
            )
            makeVideoFromUri(uri, output)
            // Only a file that makeVideoFromUri actually wrote counts as success.
            output.takeIf { it.exists() }
        } catch (e: Exception) {
            Log.w(TAG, "Cannot create stories from uri = $uri", e)
            LoggerHolder.logger?.log(TAG, "Cannot create stories from uri = $uri")
            null
        }

        if (persistedVideo == null) {
            null
        } else {
            // Same clip shape as persistBitmap, but tagged as a gallery slideshow.
            VideoRecordRange(
                durationMs = settings.slideShowSourceVideoDurationMs,
                speed = 1.0f,
                sourceUri = Uri.fromFile(File(persistedVideo.absolutePath)),
                type = EditorMode.SLIDESHOW,
                pipApplied = false,
                containsAudio = false,
            )
        }
    }

    override fun clearCache() {
        scope.coroutineContext.cancelChildren()
    }

    companion object {

        private const val TAG = "StoriesMaker"
    }
}
