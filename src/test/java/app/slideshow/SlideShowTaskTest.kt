package app.slideshow

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.media.MediaFormat
import android.net.Uri
import android.opengl.EGL14
import android.util.Size
import android.view.Surface
import org.robolectric.RuntimeEnvironment
import com.fenriro.sdk.core.license.LicenseInvalidException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

/**
 * The device's video encoder takes its frames through an input surface and ends the stream when
 * told; Robolectric's codec has neither, so this one gives a surface and queues the end of stream.
 */
@Implements(MediaCodec::class)
open class InputSurfaceCodec : ShadowMediaCodec() {
    @Implementation
    open fun createInputSurface(): Surface = Surface(SurfaceTexture(0))

    @Implementation
    fun signalEndOfInputStream() {
        native_queueInputBuffer(native_dequeueInputBuffer(0), 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [InputSurfaceCodec::class])
class SlideShowTaskTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun aSlideshowDropsUnreadableFilesAndIsRefusedWithoutALicence() {
        val picture = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888)
        val readable = folder.newFile("slide.jpg")
        val dest = java.io.File(folder.root, "show.mp4")
        val params = SlideShowTask.SlideShowParams.create(
            RuntimeEnvironment.getApplication(), Size(360, 640), dest,
            listOf(
                SlideSource.File(Uri.fromFile(readable), 1500),
                SlideSource.File(Uri.fromFile(java.io.File(folder.root, "missing.jpg")), 700),
                SlideSource.Picture(picture, 2500),
            ),
            applyEffects = true
        )
        assertEquals(listOf(2500L), params.pictureSlides!!.map { it.second })
        assertEquals(listOf(1500L), params.fileSlides!!.map { it.second })
        assertEquals(2, params.scaleMode)

        // The licence stand-in refuses, so no encoder or file is made.
        val refused = runCatching { runBlocking { SlideShowTask.makeVideo(params) } }.exceptionOrNull()
        assertTrue(refused is LicenseInvalidException)
        assertFalse(dest.exists())
        params.fileSlides!!.forEach { it.first.close() }
    }

    @Test
    fun aPictureOfExactly16By9IsFittedToTheHeightInsteadOfStretched() {
        // A 9x16 picture in a square frame keeps its shape: full height, about 36 wide, centred.
        val rect = ThresholdScaleMode().computeRect(Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888), Size(64, 64))
        assertEquals(0 to 64, rect.top to rect.bottom)
        assertEquals(36f, rect.width().toFloat(), 1f)
        assertEquals(32f, rect.exactCenterX(), 1f)
    }

    @After
    fun clearCodecs() {
        ShadowMediaCodec.clearCodecs()
        EGL14.EGL_NO_SURFACE = null
    }

    @Test
    fun behindTheLicenceTheSlidesAreDrawnFrameByFrameIntoTheVideoFile() {
        // The device's encoder stands as Robolectric's codec that hands each input on unchanged.
        ShadowMediaCodec.addEncoder("video/avc", ShadowMediaCodec.CodecConfig(1024, 1024) { input, out -> out.put(input) })
        // A device's EGL sets its "no surface" handle as it loads; Robolectric's leaves it unset.
        EGL14.EGL_NO_SURFACE = EGL14.eglCreatePbufferSurface(null, null, intArrayOf(EGL14.EGL_NONE), 0)
        val dest = java.io.File(folder.root, "show.mp4")
        // Robolectric's muxer writes no samples; the extractor is told what the video holds.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(dest.path),
            MediaFormat.createVideoFormat("video/avc", 64, 64).apply { setLong(MediaFormat.KEY_DURATION, 166_667L) }, ByteArray(0))
        val portrait = Bitmap.createBitmap(2, 4, Bitmap.Config.ARGB_8888)
        val landscape = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888)
        val params = SlideShowTask.SlideShowParams(Size(64, 64), debugLog = true, applyEffects = true,
            destFile = dest, scaleMode = 2, fileSlides = null,
            pictureSlides = listOf(android.util.Pair(portrait, 100L), android.util.Pair(landscape, 50L)))

        runBlocking { SlideShowTask.encodeSlides(params) }

        // 100 ms are 3 frames at 30 per second, 50 ms are 2; the frame time runs on across slides.
        val frames = ShadowLog.getLogsForTag("SlideShowTask").map { it.msg }
        assertEquals(5, frames.size)
        assertTrue(frames.last(), frames.last().startsWith("Process frame = 4 time = 0.1333"))
        assertTrue(dest.exists())
    }
}
