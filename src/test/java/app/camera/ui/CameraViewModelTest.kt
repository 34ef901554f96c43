/*
 * Drives the camera view model against a Robolectric camera, encoder and Koin graph, recording
 * short clips frame by frame. It checks the countdown, the timeline, the session's stored records
 * and starting over. Setup starts Koin, registers free storage and an AVC encoder, fixes the
 * resolution calculator, and resolves the view model on an activity. It then registers a back
 * camera and opens it with a callback that wraps the view model's listener and logs effects,
 * recording state and progress into a shared event list. Helpers poll that list through idleUntil,
 * which also advances the main looper, and teardown releases the camera, holder, codecs and Koin
 * in that order.
 */
package app.camera.ui

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.MediaFormat
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.util.Size
import android.view.Surface
import android.view.SurfaceView
import androidx.activity.ComponentActivity
import app.camera.CameraCallback
import app.camera.CameraFacing
import app.camera.CameraHolder
import app.dispatch.EffectPlayerController
import app.dispatch.ResolutionCalculator
import app.dispatch.Resolutions
import app.pictureinpicture.PictureInPictureSourceParams
import app.pip.TimerEntry
import app.recording2.SessionCamera
import app.ui2.ScaleFactor
import com.fenriro.android.sdk.camera.CameraSdkManager
import com.fenriro.android.sdk.camera.SurfaceEndOfStreamCodec
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.effects.SimpleEffectPlayer
import com.fenriro.sdk.core.params.CameraOrientation
import com.fenriro.sdk.core.params.FullImageDataParams
import editor.EditorInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowSurfaceView
import org.robolectric.shadows.StreamConfigurationMapBuilder
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SurfaceEndOfStreamCodec::class])
class CameraViewModelTest {

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var player: SimpleEffectPlayer
    private lateinit var holder: CameraHolder
    /**
     * The fake holder always hands out the same Surface over SurfaceTexture(0), and the
     * SurfaceView below returns this holder.
     */
    private val surfaceHolder = object : ShadowSurfaceView.FakeSurfaceHolder() {
        val display = Surface(SurfaceTexture(0))
        override fun getSurface() = display
    }
    private val surfaceView = object : SurfaceView(context) {
        override fun getHolder() = surfaceHolder
    }
    /**
     * Holds logged strings, progress ticks as Ints, and the clip Files already claimed; the
     * copy-on-write list lets the polling loops read it while callbacks append.
     */
    private val events = CopyOnWriteArrayList<Any>()
    private lateinit var sessionCamera: SessionCamera
    private lateinit var viewModel: CameraViewModel

    /** The licensed sizes: the licence utility refuses here, so the size is the one a licence gives. */
    private val previewSize = object : ResolutionCalculator {
        override fun closestResolution(target: Resolutions.Resolution) = target
        override fun sizeFor(resolution: Resolutions.Resolution, aspectRatio: AspectRatio) = Size(720, 1280)
        override fun sizeForHeight(requiredHeight: Int, aspectRatio: AspectRatio) = Size(720, 1280)
    }

    @Before
    fun startEditor() {
        startKoin(EditorInitializer(context))
        sessionCamera = get(SessionCamera::class.java)
        val storage = sessionCamera.getStorageDir().apply { mkdirs() }
        // Gives the storage directory 100_000 total, free and available blocks, so space checks on
        // it see room to record.
        ShadowStatFs.registerStats(storage, 100_000, 100_000, 100_000)
        // The encoder has 1024-byte buffers each way and copies every input buffer straight to its
        // output.
        ShadowMediaCodec.addEncoder("video/avc", ShadowMediaCodec.CodecConfig(1024, 1024) { input, out -> out.put(input) })
        // The licence refuses here: the sizes are the ones a licence gives.
        loadKoinModules(module { single<ResolutionCalculator> { previewSize } })
        // The view model as the camera screen resolves it, on its activity's store.
        val screen = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        viewModel = screen.getViewModel { parametersOf(PictureInPictureSourceParams.EMPTY, Bundle()) }
        holder = get(CameraHolder::class.java)
        // The cast gives direct access to pushFrameWithNumber, which recordFiveFrames uses to feed
        // frames.
        player = get<EffectPlayerController>(EffectPlayerController::class.java).getEffectPlayer() as SimpleEffectPlayer
        // The microphone is off (the screen's mute button): the clips hold the camera's picture.
        viewModel.micMuted.value = true
        // What the screen does when its view is made: the preview, and the view model hears the camera.
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        shadowOf(characteristics).set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
            StreamConfigurationMapBuilder.newBuilder().addOutputSize(Size(1280, 720)).addOutputSize(0x21, Size(1280, 720)).build())
        // Id "0" is the one the wait at the end of setup looks for in the log.
        shadowOf(context.getSystemService(CameraManager::class.java)).addCamera("0", characteristics)
        val camera = holder.provide()
        camera.setPreviewSize(Size(64, 64))
        // Calls not overridden go to the view model's listener. Effect loads are only logged, so
        // the view model's listener never hears them from here.
        camera.setFrameCallback(object : CameraCallback by viewModel.cameraListener {
            override fun onEffectLoaded(name: String) { events.add(name) }
            override fun onFlashChanged(flashState: Boolean) {
                // The flash-state callback is logged as "recording <state>"; the helpers wait for
                // "recording true" as the sign a recording has begun.
                events.add("recording $flashState")
                viewModel.cameraListener.onFlashChanged(flashState)
            }
            override fun onProgress(timeMs: Int) {
                // Each progress tick is logged as an Int, and recordFiveFrames counts these to
                // know a frame went through.
                events.add(timeMs)
                viewModel.cameraListener.onProgress(timeMs)
            }
        })
        camera.setAutoStart(true)
        camera.selectCamera(CameraFacing.BACK)
        camera.setPreviewView(surfaceView)
        // The fake holder does not fire its own callbacks, so they are called by hand to make the
        // preview surface count as created.
        surfaceHolder.callbacks.forEach { it.surfaceCreated(surfaceHolder) }
        // Setup returns only once a logged string reports camera id 0 opened, or after idleUntil's
        // 20 s deadline.
        idleUntil { events.any { it is String && it.contains("+ opened camera id = [0]") } }
    }

    @After
    fun stopEditor() {
        // The camera is paused before the holder is cleared, and both happen before the codecs and
        // Koin go away.
        holder.provide().pauseCamera()
        holder.clear()
        ShadowMediaCodec.clearCodecs()
        stopKoin()
    }

    /**
     * Polls for up to 20 s, sleeping 10 ms of real time and advancing the main looper 10 ms per
     * round. On timeout it returns quietly, leaving the caller's next assertion to fail.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }

    /** Five frames reach the recording; the muxer's clip is told to hold 66 ms. */
    private fun recordFiveFrames(): File {
        idleUntil { "recording true" in events }
        // The new clip is the only .mp4 not yet logged as a File; single throws if there are none
        // or several. Logging it below excludes it from the next call.
        val clip = sessionCamera.getStorageDir().listFiles()!!.single { it.name.endsWith(".mp4") && events.none { e -> e == it } }
        events.add(clip)
        // 66_000 µs is 66 ms, the length the tests expect back as each clip's duration.
        val format = MediaFormat.createVideoFormat("video/avc", 64, 64).apply { setLong(MediaFormat.KEY_DURATION, 66_000L) }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.path), format, ByteArray(0))
        // The track is registered under both the plain path and the file URI, so a reader opening
        // the clip either way finds it.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(context, Uri.fromFile(clip), null), format, ByteArray(0))
        // With start = 3, frame 0 waits for more than 3 ticks, frame 1 for more than 4, and so on,
        // so each frame must produce its own tick.
        val start = events.count { it is Int }
        var time = System.nanoTime()
        repeat(5) {
            player.pushFrameWithNumber(FullImageDataParams(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888), CameraOrientation.DEG_0, false, 0), time)
            (holder.provide() as CameraSdkManager).getRenderController()!!.setDuration(time)
            // Frames are 33_000_000 ns (33 ms) apart, and the render controller is given the same
            // timestamp as each frame.
            time += 33_000_000L
            idleUntil { events.count { e -> e is Int } > start + it }
        }
        return clip
    }

    private fun finish() {
        viewModel.stopVideoRecording()
        val clips = viewModel.recordingTimeline.segments.size
        // Waits for the state to go back to Idle and for the timeline to gain one segment over the
        // count taken before stopping.
        idleUntil { viewModel.videoState == VideoRecordingState.Idle && viewModel.recordingTimeline.segments.size > clips }
        // Removing the marker makes the next recordFiveFrames wait for a fresh start instead of
        // the old one.
        events.remove("recording true")
    }

    @Test
    fun aSelectedTimerCountsDownBeforeTheRecordingStarts() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setContentView(viewModel.timerController.createView(activity))
        // A 1000 ms timer makes recordVideo go into a countdown instead of recording at once.
        viewModel.selectedTimer.value = TimerEntry(1000)

        viewModel.recordVideo()
        assertEquals(VideoRecordingState.Countdown, viewModel.videoState)
        assertEquals(CameraUiState.RecordingWithTimerVideo(TimerEntry(1000), OverlayViewsStates()), viewModel.screenState.value)
        assertTrue("recording true" !in events)
        // recordFiveFrames first waits for "recording true", so it also lets the one-second
        // countdown run out on the looper.
        recordFiveFrames()
        assertEquals(CameraUiState.RecordingVideo(), viewModel.screenState.value)
        finish()

        assertEquals(1, viewModel.recordingTimeline.segments.size)
    }

    @Test
    fun theRecordedClipsAreHandedOnToTheSessionInOrder() {
        viewModel.recordVideo()
        val first = recordFiveFrames()
        finish()
        // Clips are named by the second they start in.
        Thread.sleep(1000)
        // Half speed shows up as 0.5 on the second timeline segment, beside 1 for the first.
        viewModel.videoRecordSpeed.value = ScaleFactor.X05
        viewModel.recordVideo()
        val second = recordFiveFrames()
        assertEquals(VideoRecordingState.Recording, viewModel.videoState)
        finish()
        // The screen hears each clip's length as it ends.
        assertEquals(listOf(66L, 66L), viewModel.recordedDurations.value!!.content)
        // Robolectric's muxer writes no samples, and the session drops empty files: the clips get
        // the bytes that a device's muxer writes.
        first.writeBytes(ByteArray(1))
        second.writeBytes(ByteArray(1))
        // The session picks the clips up only once they are non-empty, so the wait comes after the
        // writes.
        idleUntil { sessionCamera.getSessions().videoRecords.size == 2 }

        val records = sessionCamera.getSessions().videoRecords
        // Records come back in recording order, matched by file name.
        assertEquals(listOf(first.name, second.name), records.map { it.sourceUri.lastPathSegment })
        assertEquals(listOf(66L, 66L), records.map { it.getDuration() })
        assertEquals(listOf(1f, 0.5f), viewModel.recordingTimeline.segments.map { it.speed })
        // Two 66 ms clips together still fall short of the timeline's minimum duration.
        assertTrue(viewModel.recordingTimeline.hasMinimumDuration().not())
    }

    @Test
    fun startingOverDropsTheSessionsClipsAndTellsTheScreen() {
        viewModel.recordVideo()
        val clip = recordFiveFrames()
        finish()
        clip.writeBytes(ByteArray(1))
        idleUntil { sessionCamera.getSessions().videoRecords.size == 1 }

        // The clip must already be in the session, so that clearing has a record and a file to
        // drop.
        viewModel.clearLastSession()
        idleUntil { viewModel.sessionCleared.value != null }

        // The event carries content that has not yet been handled, and the clip file and its
        // session record are gone.
        assertTrue(viewModel.sessionCleared.value!!.getContentIfNotHandled() != null)
        assertFalse(clip.exists())
        assertEquals(0, sessionCamera.getSessions().videoRecords.size)
    }
}
