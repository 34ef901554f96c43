/*
 * Renders one bitmap into a single-slide video file. The maker supplies the capture resolution, an
 * aspect ratio and a sizer that picks the output size, and its settings give the slide duration
 * and whether photo animation is applied.
 */
package stories

import android.graphics.Bitmap
import app.slideshow.SlideShowTask
import app.slideshow.SlideShowTask.SlideShowParams
import app.slideshow.SlideSource
import com.fenriro.sdk.core.AspectRatio
import java.io.File

class PictureVideoCoroutine(private val bitmap: Bitmap, private val maker: StoriesMaker, private val outputFile: File) {

    suspend fun run() {
        val captureSize = maker.screenConfig.getCaptureResolution()
        // The ratio comes from the provider, not from the bitmap, so the bitmap's own shape does
        // not set the output size.
        val prov: AspectRatio = maker.ratioProvider.provide()
        val compiledSize = maker.sizer.sizeFor(captureSize, prov)
        SlideShowTask.makeVideo(
            SlideShowParams.create(
                context = maker.context,
                size = compiledSize,
                destFile = outputFile,
                slides = listOf(
                    SlideSource.Picture(
                        durationMs = maker.settings.slideShowSourceVideoDurationMs,
                        source = bitmap
                    )
                ),
                applyEffects = maker.settings.slideShowFromPhotoAnimationEnabled,
            )
        )
    }
}
