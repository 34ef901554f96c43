package app.export2

import android.graphics.Bitmap
import android.media.MediaCodec
import android.media.MediaFormat
import android.net.Uri
import android.opengl.EGL14
import android.opengl.EGLDisplay
import android.opengl.EGLExt
import android.opengl.EGLSurface
import android.system.Os
import android.util.Size
import android.view.Surface
import app.background.EditorMode
import app.dispatch.ResolutionCalculator
import app.dispatch.Resolutions
import app.effects.model.EffectStack
import app.effects7.EffectsSettings
import app.export.ExportListener
import app.export.ExportParams
import app.export4.VideoDecoderFactory
import app.slideshow.InputSurfaceCodec
import app.video.resolution.VideoRangeList
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.export.internal.exceptions.ExportProcessException
import com.fenriro.sdk.export.internal.exceptions.ExportStoppedException
import editor.EditorInitializer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.FileDescriptor

/**
 * The encoder's input surface as a device joins it to the encoder: each frame stamped on the
 * surface reaches the encoder as an input at that time (here one byte, the frame's millisecond).
 */
@Implements(MediaCodec::class)
class SurfaceFramesCodec : InputSurfaceCodec() {
    @RealObject
    lateinit var codec: MediaCodec

    @Implementation
    override fun createInputSurface(): Surface = super.createInputSurface().also { encoder = codec }

    companion object {
        var encoder: MediaCodec? = null
    }
}

@Implements(EGLExt::class)
class StampedFrames {
    companion object {
        @JvmStatic
        @Implementation
        fun eglPresentationTimeANDROID(display: EGLDisplay, surface: EGLSurface, nsecs: Long): Boolean {
            val codec = SurfaceFramesCodec.encoder!!
            val index = codec.dequeueInputBuffer(0)
            codec.getInputBuffer(index)!!.put((nsecs / 1_000_000).toByte())
            codec.queueInputBuffer(index, 0, 1, nsecs / 1000, 0)
            return true
        }
    }
}

/**
 * Robolectric's libcore makes no duplicate of a file descriptor (it gives null), a device's does.
 * Here the duplicate is the descriptor itself, which reads on from the same offset as a duplicate.
 * In the test that takes it, it stands in place of Robolectric's own shadow of Os.
 */
@Implements(Os::class)
class DuplicatingOs {
    companion object {
        @JvmStatic
        @Implementation
        fun dup(descriptor: FileDescriptor): FileDescriptor = descriptor
    }
}

/**
 * The export task as the runner starts it, behind the runner's licence read (the task itself reads
 * no licence). A stop or a failure ends it and leaves it free: the runner's next session waits on
 * a task whose lock is still held. A picture range needs no native decoder, so it runs to the file.
 */
@RunWith(RobolectricTestRunner::class)
class ExportTaskTest {

    @After
    fun stop() {
        stopKoin()
        ShadowMediaCodec.clearCodecs()
        EGL14.EGL_NO_SURFACE = null
        SurfaceFramesCodec.encoder = null
    }

    private val context = RuntimeEnvironment.getApplication()

    private val listener = object : ExportListener {
        override fun onProgress(progress: Int) = throw AssertionError("nothing is exported")
        override fun onFinished(output: File) = throw AssertionError("nothing is exported")
    }

    private val params = ExportParams(Resolutions.ResolutionSetHigh.instance, AspectRatio(0.5625), EffectStack(),
        VideoRangeList(emptyList()), false, context.cacheDir, ".mp4", "export_1", 1f, emptyList(), Uri.EMPTY,
        null, Size(36, 64), false)

    private fun startKoinWithSize(size: Size) = startKoin(EditorInitializer(context)).koin.apply {
        // The licence gates the resolution cap, so the test hands the size calculator.
        loadModules(listOf(module {
            single<ResolutionCalculator> {
                object : ResolutionCalculator {
                    override fun closestResolution(target: Resolutions.Resolution) = target
                    override fun sizeFor(resolution: Resolutions.Resolution, aspectRatio: AspectRatio) = size
                    override fun sizeForHeight(requiredHeight: Int, aspectRatio: AspectRatio) = size
                }
            }
        }))
    }

    private fun deviceEncoder() {
        // The device's encoder stands as Robolectric's codec that hands each input on unchanged.
        ShadowMediaCodec.addEncoder("video/avc", ShadowMediaCodec.CodecConfig(1024, 1024) { input, out -> out.put(input) })
        // A device's EGL sets its "no surface" handle as it loads; Robolectric's leaves it unset.
        EGL14.EGL_NO_SURFACE = EGL14.eglCreatePbufferSurface(null, null, intArrayOf(EGL14.EGL_NONE), 0)
    }

    @Test
    fun aStopEndsTheExportAndLeavesTheTaskFreeForTheNextSession() {
        val koin = startKoinWithSize(Size(36, 64))
        val settings = koin.get<EffectsSettings>()

        // A stop that comes before the export starts.
        val early = ExportTask().apply { stopRequested = true }
        val first = runCatching { early.export(context, listener, VideoDecoderFactory, settings, "export_1", params, false) }
        assertTrue(first.exceptionOrNull() is ExportStoppedException)
        assertFalse(early.lock.isLocked)

        // A stop that comes while the task sets up its GL context and renderers (here, as the
        // mask renderer is made).
        val task = ExportTask()
        val stopping = object : EffectsSettings {
            override fun createMaskRenderer(width: Int, height: Int) =
                settings.createMaskRenderer(width, height).also { task.stopRequested = true }
        }
        val second = runCatching { task.export(context, listener, VideoDecoderFactory, stopping, "export_1", params, false) }
        assertTrue(second.exceptionOrNull() is ExportStoppedException)
        assertFalse(task.lock.isLocked)
        // The stop is cleared as the export ends, so it doesn't carry over.
        assertFalse(task.stopRequested)
    }

    @Test
    @Config(shadows = [SurfaceFramesCodec::class, StampedFrames::class, DuplicatingOs::class])
    fun aPictureRangeIsDrawnFrameByFrameIntoTheExportFile() {
        val koin = startKoinWithSize(Size(64, 64))
        deviceEncoder()
        val picture = File(context.cacheDir, "slide.png")
        picture.outputStream().use { Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val dest = File(context.cacheDir, "export_1.mp4")
        // Robolectric's muxer writes the samples alone; the extractor is told the video they make.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(dest.path),
            MediaFormat.createVideoFormat("video/avc", 64, 64).apply { setLong(MediaFormat.KEY_DURATION, 100_000L) }, ByteArray(0))
        val range = VideoRecordRange(durationMs = 100, speed = 1f, sourceUri = Uri.fromFile(picture), mimeType = "image/png",
            type = EditorMode.GALLERY, pipApplied = false, containsAudio = false)
        val reported = mutableListOf<Int>()
        val finished = mutableListOf<File>()
        val listener = object : ExportListener {
            override fun onProgress(progress: Int) { reported += progress }
            override fun onFinished(output: File) { finished += output }
        }

        ExportTask().export(context, listener, VideoDecoderFactory, koin.get(), dest.path,
            params.copy(videoRangeList = VideoRangeList(listOf(range)), size = Size(64, 64)), false)

        // 100 ms at 30 frames a second are 3 frames, each reported as it is drawn.
        assertEquals(listOf(0, 33, 66), reported)
        // Each frame reaches the muxer at its time, and the end of stream closes the file.
        assertArrayEquals(byteArrayOf(0, 33, 66), dest.readBytes())
        // The listener hears of a file only for the sound exported beside the video; a picture has none.
        assertEquals(emptyList<File>(), finished)
    }

    @Test
    @Config(shadows = [InputSurfaceCodec::class])
    fun aPictureThatCannotBeOpenedEndsTheExportInItsErrorOnceTheEncoderHasFinished() {
        val koin = startKoinWithSize(Size(64, 64))
        deviceEncoder()
        val dest = File(context.cacheDir, "export_1.mp4")
        val missing = VideoRecordRange(durationMs = 100, speed = 1f, sourceUri = Uri.fromFile(File(context.cacheDir, "gone.png")),
            mimeType = "image/png", type = EditorMode.GALLERY, pipApplied = false, containsAudio = false)
        val task = ExportTask()

        val failure = runCatching {
            task.export(context, listener, VideoDecoderFactory, koin.get(), dest.path,
                params.copy(videoRangeList = VideoRangeList(listOf(missing)), size = Size(64, 64)), false)
        }.exceptionOrNull()

        // The error names the export's folder; it comes once the encoder has closed its file, with
        // no frame in it, and the task is free.
        assertTrue(failure is ExportProcessException)
        assertEquals("Error make video from picture on ${context.cacheDir}", failure!!.message)
        assertEquals(0L, dest.length())
        assertTrue(dest.exists())
        assertFalse(task.lock.isLocked)
    }
}
