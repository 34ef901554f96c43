/*
 * Drives the camera manager end to end under Robolectric, over one fake back camera, a 64x64
 * effect player and a hand-made preview surface. Each test starts the preview, waits for the
 * camera-opened message, then pushes frames into the player by hand and waits until they show up
 * as callback events. Those events land in one thread-safe list, and the asserts read them back by
 * type: Int for recording progress, Bitmap for photos, RecordedVideoInfo for a finished clip,
 * String for state messages. A Robolectric shadow queues end of stream on the surface encoder so
 * that a stopped recording finishes, and the muxed clip's duration is planted in the shadow
 * extractor in advance.
 */
package com.fenriro.android.sdk.camera

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.graphics.Rect
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Looper
import android.util.Size
import android.view.Surface
import android.view.SurfaceView
import org.robolectric.RuntimeEnvironment
import app.camera.AudioSourceType
import app.camera.CameraCallback
import app.camera.CameraControl
import app.camera.CameraFacing
import app.camera.LazyCameraHolder
import app.camera.RecordedVideoInfo
import app.camera.WavWriter
import app.dispatch.EffectPlayer2
import app.dispatch.EffectPlayerController
import app.pictureinpicture.PictureInPictureSourceParams
import app.pictureinpicture.PlayerFactory
import app.pip2.PipDrawParams
import app.pip2.PipParamsComposition
import app.pip2.PipSourceDrawData
import app.pip2.RegionKind
import app.texture.ExoPlayerPipSource
import com.fenriro.sdk.core.effects.SimpleEffectPlayer
import com.fenriro.sdk.core.params.CameraOrientation
import com.fenriro.sdk.core.params.FullImageDataParams
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import org.robolectric.shadows.ShadowSurfaceView
import org.robolectric.shadows.StreamConfigurationMapBuilder
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** The LUT that the camera's render thread filters its frames with (its thread is package-private). */
fun CameraSdkManager.renderLutPath(): String? = (getRenderController() as RenderHandler).owner?.lutPath

/**
 * Robolectric's encoder has no end of stream for surface input; this one queues it as the device's
 * encoder would, so that a stopped recording finishes.
 */
@Implements(MediaCodec::class)
class SurfaceEndOfStreamCodec : ShadowMediaCodec() {
    /**
     * Replaces the shadow's surface-input end-of-stream call, which otherwise ends no stream.
     */
    @Implementation
    fun signalEndOfInputStream() {
        // Takes an input buffer without waiting (timeout 0) and queues it empty with the
        // end-of-stream flag, which lets the encoder's output drain to its end.
        native_queueInputBuffer(native_dequeueInputBuffer(0), 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
    }
}

/**
 * The end-of-stream codec shadow applies to every test here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SurfaceEndOfStreamCodec::class])
class CameraSdkManagerTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val context: Context = RuntimeEnvironment.getApplication()
    private val player = SimpleEffectPlayer(Size(64, 64))
    /**
     * Copy-on-write because camera and render threads add events while the test thread scans the
     * list.
     */
    private val events = CopyOnWriteArrayList<Any>()

    private val callback = object : CameraCallback {
        override fun onCameraError(statusCode: Int) {}
        override fun onStateChanged(state: Int) {}
        override fun onFrameData(data: ByteBuffer, width: Int, height: Int) {}
        override fun onPhotoCaptured(bitmap: Bitmap) { events.add(bitmap) }
        override fun onRecordingStarted(path: String) {}
        override fun onRecordingStopped() {}
        // Reports the recording state as "recording true" or "recording false"; the tests wait on
        // the first after recordVideo and check for the second after stopping.
        override fun onFlashChanged(flashState: Boolean) { events.add("recording $flashState") }
        // Any string reported here is matched against the camera-opened message the tests wait
        // for.
        override fun onEffectLoaded(name: String) { events.add(name) }
        override fun onProgress(timeMs: Int) { events.add(timeMs) }
        override fun onReady() {}
        override fun onStarted() {}
        override fun onException(e: Throwable) { events.add(e) }
        override fun onFrameInfo(info: RecordedVideoInfo) { events.add(info) }
        override fun onPreviewSize(width: Int, height: Int) {}
    }

    /**
     * Every camera from this holder renders through the shared player, so frame() reaches the
     * recording.
     */
    private val holder = LazyCameraHolder(context, object : EffectPlayerController {
        override fun start() {}
        override fun stop() {}
        override fun getEffectPlayer(): EffectPlayer2 = player
        override fun createPlayer(screenSize: Size) = SimpleEffectPlayer(screenSize)
    }, PlayerFactory { c, _ -> ExoPlayerPipSource(c).also { pip = it } })
    private var pip: ExoPlayerPipSource? = null

    /**
     * A fake holder handing out a real Surface over a SurfaceTexture, so the renderer has a
     * surface to draw on.
     */
    private val surfaceHolder = object : ShadowSurfaceView.FakeSurfaceHolder() {
        val display = Surface(SurfaceTexture(0))
        override fun getSurface() = display
    }
    private val surfaceView = object : SurfaceView(context) {
        override fun getHolder() = surfaceHolder
    }

    @After
    fun tearDown() {
        // Encoders registered by one test would otherwise remain for the next.
        ShadowMediaCodec.clearCodecs()
    }

    /**
     * Registers camera "0" as back-facing with sensor orientation 90 and a single 1280x720 output
     * size.
     */
    private fun addBackCamera() {
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        shadowOf(characteristics).set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
        shadowOf(characteristics).set(
            CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
            StreamConfigurationMapBuilder.newBuilder().addOutputSize(Size(1280, 720))
                .addOutputSize(0x21, Size(1280, 720)).build()
        )
        val manager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        shadowOf(manager).addCamera("0", characteristics)
    }

    /**
     * Gives up after 20 s of wall time without failing; the assertions that follow catch a
     * timeout.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            // Media3 schedules its work on the clock, which moves only as the main looper idles.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }

    /**
     * The camera is registered before provide so that selectCamera(BACK) finds it. The fake holder
     * has no surface lifecycle, so surfaceCreated is delivered by hand last, once the view is set.
     */
    private fun startPreview(): CameraControl {
        addBackCamera()
        val camera = holder.provide()
        camera.setPreviewSize(Size(64, 64))
        camera.setFrameCallback(callback)
        camera.setAutoStart(true)
        camera.selectCamera(CameraFacing.BACK)
        camera.setPreviewView(surfaceView)
        surfaceHolder.callbacks.forEach { it.surfaceCreated(surfaceHolder) }
        return camera
    }

    /**
     * Pushes one 64x64 frame stamped timeNs, then sets the render controller's duration to that
     * same time.
     */
    private fun frame(camera: CameraControl, timeNs: Long) {
        val bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
        player.pushFrameWithNumber(FullImageDataParams(bitmap, CameraOrientation.DEG_0, false, 0), timeNs)
        (camera as CameraSdkManager).getRenderController()!!.setDuration(timeNs)
    }

    @Test
    fun aClipRecordedAtDoubleSpeedCountsHalfItsTimeAndComesBackFromTheMuxer() {
        // A pass-through encoder: each input buffer is copied to the output unchanged.
        ShadowMediaCodec.addEncoder("video/avc", ShadowMediaCodec.CodecConfig(1024, 1024) { input, out -> out.put(input) })
        val clip = File(folder.root, "clip.mp4")
        // Robolectric's muxer writes no samples; the extractor is told what the clip holds.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.path),
            MediaFormat.createVideoFormat("video/avc", 64, 64).apply { setLong(MediaFormat.KEY_DURATION, 66_000L) }, ByteArray(0))
        val camera = startPreview()
        idleUntil { events.any { it is String && it.contains("+ opened camera id = [0]") } }

        // Records at speed 2, so each real interval counts half on the clip's timeline.
        camera.recordVideo(folder.root, "clip", AudioSourceType.NO_CAPTURE, 2f)
        idleUntil { "recording true" in events }
        var time = System.nanoTime()
        // Five frames 33 ms apart; round n waits for the (n+1)th progress value before pushing the
        // next frame.
        repeat(5) {
            frame(camera, time)
            time += 33_000_000L
            idleUntil { events.count { it is Int } > it }
        }
        camera.stopRecording()
        idleUntil { events.any { it is RecordedVideoInfo } }
        camera.pauseCamera()
        holder.clear()

        // The frames fall at 0, 33, 66, 99 and 132 ms real; halved and truncated, 16.5 gives 16
        // and 49.5 gives 49.
        assertEquals(listOf(0, 16, 33, 49, 66), events.filterIsInstance<Int>())
        assertTrue("recording false" in events)
        // The 66 matches the 66_000 µs duration the extractor was told the clip holds.
        assertEquals(RecordedVideoInfo(clip, null, 66L, false), events.filterIsInstance<RecordedVideoInfo>().single())
    }

    @Test
    fun aPhotoIsTheNextRenderedFrame() {
        val camera = startPreview()
        idleUntil { events.any { it is String && it.contains("+ opened camera id = [0]") } }

        // The photo request is made first, so the next frame pushed becomes the photo, at the
        // player's 64x64.
        camera.takePhoto()
        frame(camera, System.nanoTime())
        idleUntil { events.any { it is Bitmap } }
        camera.pauseCamera()
        holder.clear()

        val photo = events.filterIsInstance<Bitmap>().single()
        assertEquals(64, photo.width)
        assertEquals(64, photo.height)
    }

    @Test
    fun theSoundOfTheVideoInTheFrameIsRecordedToAWavBesideTheClip() {
        ShadowMediaCodec.addEncoder("video/avc", ShadowMediaCodec.CodecConfig(1024, 1024) { input, out -> out.put(input) })
        // Two seconds of 48 kHz 16-bit stereo, the format the camera takes a video's sound in.
        val samples = ByteArray(2 * 48000 * 4) { 1 }
        val video = File(folder.root, "video.wav")
        WavWriter.writeFile(2, 48000, video, samples)
        // 132_000 µs covers five frames at 33 ms steps, recorded at speed 1.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(File(folder.root, "clip.mp4").path),
            MediaFormat.createVideoFormat("video/avc", 64, 64).apply { setLong(MediaFormat.KEY_DURATION, 132_000L) }, ByteArray(0))
        val camera = startPreview()
        camera.addRenderSource(PictureInPictureSourceParams(Uri.fromFile(video)))
        // The camera fills the frame and the extra video takes its top-left quarter.
        camera.setLayout(PipParamsComposition(listOf(
            PipDrawParams(RegionKind.CAMERA) { size, _ -> PipSourceDrawData(Rect(0, 0, size.width, size.height), null) },
            PipDrawParams(RegionKind.EXTRA) { size, _ -> PipSourceDrawData(Rect(0, 0, size.width / 2, size.height / 2), null) },
        )))
        // The video's player reports its sound once it has read the format.
        idleUntil { pip?.audioInput != null }
        // The sound file is named after the clip with ".wav" appended.
        val wav = File(folder.root, "clip.mp4.wav")

        camera.recordVideo(folder.root, "clip", AudioSourceType.NO_CAPTURE, 1f)
        idleUntil { "recording true" in events }
        var time = System.nanoTime()
        repeat(5) {
            frame(camera, time)
            time += 33_000_000L
            idleUntil { events.count { it is Int } > it }
        }
        // With the recording drawing, the video goes back to its start (its player has read ahead
        // while it waited), and its sound from there reaches the file.
        camera.seekTo(0)
        // A quarter of a second of the video's sound reaches the file before the recording stops.
        idleUntil { wav.length() > 44 + 48000 }
        camera.stopRecording()
        idleUntil { events.any { it is RecordedVideoInfo } }
        camera.pauseCamera()
        holder.clear()

        // A 44-byte header: sample rate at offset 24, data length at offset 40.
        val bytes = ByteBuffer.wrap(wav.readBytes()).order(ByteOrder.LITTLE_ENDIAN)
        assertEquals("RIFF", String(wav.readBytes(), 0, 4))
        assertEquals("WAVE", String(wav.readBytes(), 8, 4))
        assertEquals(48000, bytes.getInt(24))
        assertEquals(wav.length() - 44, bytes.getInt(40).toLong())
        // 48000 bytes at 192000 bytes a second is the quarter second waited for above.
        assertTrue(wav.length() > 44 + 48000)
        // Every data byte is 1, the value written into the source video's sound.
        assertTrue(wav.readBytes().drop(44).all { it == 1.toByte() })
        assertEquals(wav, events.filterIsInstance<RecordedVideoInfo>().single().additionalAudioSource)
    }
}
