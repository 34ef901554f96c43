/*
 * Runs the real CameraFragment under Robolectric with a shadow camera, encoder, storage and
 * surface, hosted either by a plain Host activity or by the WelveFenActivity flow. The init block
 * starts Koin and sets up the shadows before the holder field is read. Each test then hosts the
 * screen, opens the camera through the preview surface, and drives recording by pushing bitmaps
 * through the effect player and moving the render clock. A spy callback logs progress into
 * `events`, and every wait goes through idleUntil. stopEditor shuts the camera and Koin down so
 * the next test can start afresh.
 */
package app.camera.ui

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.graphics.drawable.BitmapDrawable
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.MediaFormat
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.util.Size
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import app.camera.CameraCallback
import app.camera.CameraHolder
import app.camera.alert.ResetDialogFragment
import app.dispatch.EffectPlayerController
import app.dispatch.ResolutionCalculator
import app.dispatch.Resolutions
import app.effects.ui.TrackData
import app.gallery.ui.GalleryPagerFragment
import app.media5.MediaClip
import app.media5.MediaFileNameHelper
import app.pip.Ticker
import app.pip.TimerEntry
import app.recording2.SessionCamera
import app.ui2.CounterAnimationView
import app.view.IconLoader
import com.fenriro.android.sdk.camera.CameraSdkManager
import com.fenriro.android.sdk.camera.renderLutPath
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.core.effects.CheckableArEffect
import com.fenriro.android.sdk.camera.SurfaceEndOfStreamCodec
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.effects.SimpleEffectPlayer
import com.fenriro.sdk.core.params.CameraOrientation
import com.fenriro.sdk.core.params.FullImageDataParams
import com.misavia.learning.R
import editor.EditorInitializer
import androidx.core.os.bundleOf
import app.editor.timeline.VideoTrimmerFragment
import app.pip.PipConfig
import app.video.resolution.ScreenType
import app.video.resolution.VideoRangeList
import com.facebook.react.bridge.ReactApplicationContext
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.misavia.MusicLibReactActivity
import com.misavia.learning.ActivityStarterModule
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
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
import session.SessionType
import app.background.EditorMode
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.core.license.LicenseInvalidException
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The camera screen hosted as the flow hosts it: it opens the camera, records a clip from its
 * record control, stops on back and hands the clip on from its next button.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SurfaceEndOfStreamCodec::class])
class CameraFragmentTest {

    /** The flow's host: it takes the clips that the screen hands on. */
    class Host : FragmentActivity(), CameraFragment.Callback {
        /**
         * Each list the screen hands on, in call order. All three hand-on callbacks add to it, so
         * a test sees one entry per hand-on but not which callback carried it.
         */
        val handedOn = ArrayList<List<MediaClip>>()

        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is set before super.onCreate and setContentView so the screen's Material
            // views inflate with it.
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
            super.onCreate(savedInstanceState)
            // The flow's container, where the gallery opens.
            setContentView(FrameLayout(this).apply { id = R.id.welveFenFragmentContainer })
        }

        override fun onRecordsSelected(records: List<MediaClip>, audioTrack: TrackData?) {
            handedOn.add(records)
        }

        override fun onVideoRecordsSelected(records: List<MediaClip>, audioTrack: TrackData?) {
            handedOn.add(records)
        }

        override fun onEditorVideosSelected(records: ArrayList<MediaClip>) {
            handedOn.add(records)
        }

        /**
         * The remaining callbacks are ignored.
         */
        override fun onProgressVisible(show: Boolean) {}
        override fun showFragmentContainer() {}
        override fun onKeepScreenOn(enabled: Boolean) {}
        override fun onCameraPermissionRequested() {}
        override fun onGalleryPermissionRequested() {}
    }

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Filled by the spy callback and read by the polling loops; the copy-on-write list lets those
     * reads iterate while other threads add entries.
     */
    private val events = CopyOnWriteArrayList<Any>()
    /**
     * The preview surface the camera draws into, backed by a SurfaceTexture rather than a window.
     */
    private val surfaceHolder = object : ShadowSurfaceView.FakeSurfaceHolder() {
        val display = Surface(SurfaceTexture(0))
        override fun getSurface() = display
    }

    /**
     * Property initialisers and init blocks run in textual order, so Koin is started here before
     * `holder` below is fetched from it.
     */
    init {
        startKoin(EditorInitializer(context))
        // The licence refuses here: the preview gets a size of its own, small to keep the frames small.
        loadKoinModules(module {
            single<ResolutionCalculator> {
                object : ResolutionCalculator {
                    /**
                     * Every size query returns 64×64, and closestResolution accepts any target as
                     * it is.
                     */
                    override fun closestResolution(target: Resolutions.Resolution) = target
                    override fun sizeFor(resolution: Resolutions.Resolution, aspectRatio: AspectRatio) = Size(64, 64)
                    override fun sizeForHeight(requiredHeight: Int, aspectRatio: AspectRatio) = Size(64, 64)
                }
            }
        })
        // The storage directory is created and registered with 100_000 blocks, so free-space
        // checks against it see room.
        val storage = get<SessionCamera>(SessionCamera::class.java).getStorageDir().apply { mkdirs() }
        ShadowStatFs.registerStats(storage, 100_000, 100_000, 100_000)
        // A video/avc encoder that copies its input straight to its output.
        ShadowMediaCodec.addEncoder("video/avc", ShadowMediaCodec.CodecConfig(1024, 1024) { input, out -> out.put(input) })
        // The screen starts on the front camera (the config's isStartFrontFacingFirst).
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT)
        shadowOf(characteristics).set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
        // The camera offers 1280×720 output for the default format and for format 0x21.
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
            StreamConfigurationMapBuilder.newBuilder().addOutputSize(Size(1280, 720)).addOutputSize(0x21, Size(1280, 720)).build())
        // Registered as camera "0", the id that the opened-camera event names.
        shadowOf(context.getSystemService(CameraManager::class.java)).addCamera("0", characteristics)
        // The media permissions are already granted, so the resumed screen opens the camera
        // without asking.
        shadowOf(context).grantPermissions(*IconLoader.MEDIA_PERMISSIONS)
    }

    private val holder: CameraHolder = get(CameraHolder::class.java)

    @After
    fun stopEditor() {
        // stopKoin comes last, after the camera is paused, the holder cleared and the init codecs
        // removed. It frees the global context so the next test's init can call startKoin, which
        // fails while a context is running.
        holder.provide().pauseCamera()
        holder.clear()
        ShadowMediaCodec.clearCodecs()
        stopKoin()
    }

    /**
     * Polls real time for up to 30 s. Each round sleeps 10 ms and advances the main looper's clock
     * by 10 ms, running what falls due, so delayed posts and countdowns move on. On timeout it
     * returns quietly, and the caller's assertions report the failure.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }

    private fun hostTheScreen(): Pair<Host, CameraFragment> {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val screen = CameraFragment.newInstance(null, null, SessionType.NEW_SESSION, Bundle())
        // commitNow and the idle that follows bring the screen up before the camera is opened; the
        // "CameraFragment" tag is the one the flow tests also use to find the screen.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, screen, "CameraFragment").commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        openTheCamera(screen)
        return host to screen
    }

    private fun openTheCamera(screen: CameraFragment) {
        val viewModel = screen.viewModel
        // The microphone is off (the screen's mute button): the clip holds the camera's picture.
        viewModel.micMuted.value = true
        // The device's display behind the screen's preview, and a spy on what the camera tells
        // the screen's view model.
        val camera = holder.provide()
        // Kotlin delegation forwards every callback to the view model's listener except the three
        // overridden here. Effect-loaded names are only logged, and the opened-camera message
        // arrives this way. Flash changes are logged as "recording true" or "recording false" and
        // forwarded. Progress times are logged as Ints and forwarded.
        camera.setFrameCallback(object : CameraCallback by viewModel.cameraListener {
            override fun onEffectLoaded(name: String) { events.add(name) }
            override fun onFlashChanged(flashState: Boolean) {
                events.add("recording $flashState")
                viewModel.cameraListener.onFlashChanged(flashState)
            }
            override fun onProgress(timeMs: Int) {
                events.add(timeMs)
                viewModel.cameraListener.onProgress(timeMs)
            }
        })
        // The camera gets a SurfaceView whose holder is the fake one.
        camera.setPreviewView(object : SurfaceView(context) {
            override fun getHolder() = surfaceHolder
        })
        // No real window creates the surface, so each registered callback is told by hand.
        surfaceHolder.callbacks.forEach { it.surfaceCreated(surfaceHolder) }
        // The resumed screen with its permissions opened the camera.
        idleUntil { events.any { it is String && it.contains("+ opened camera id = [0]") } }
        assertTrue(events.any { it is String && it.contains("+ opened camera id = [0]") })
        assertEquals(true, viewModel.isCameraActive.value)
    }

    /** A press on the record button, as a finger gives it. */
    private fun press(button: View) {
        // A down and an up at the same point, 50 ms apart, make a tap on the button.
        val time = SystemClock.uptimeMillis()
        button.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        button.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }

    /**
     * The record control starts a clip, five frames reach it and back stops it; given the record
     * button, a press starts the clip and a second press stops it.
     */
    private fun recordAClip(screen: CameraFragment, recordButton: View? = null): MediaClip {
        val viewModel = screen.viewModel
        val camera = holder.provide()
        // A zero timer means no countdown, so recording starts on the press.
        viewModel.selectedTimer.value = TimerEntry(0L)
        val overlay = screen.binding.cameraOverlay
        // Paths of clips already on the timeline, used to find the new file and to count the new
        // segment.
        val earlier = viewModel.recordingTimeline.segments.map { it.sourceUri.path }
        events.clear()
        if (recordButton != null) press(recordButton) else overlay.actionCallback!!.onRecordStarted()
        // Recording has begun once the flash callback has reported true, the state is Recording
        // and the timeline shows an entry.
        idleUntil { "recording true" in events && viewModel.videoState == VideoRecordingState.Recording && overlay.cameraOverlayBinding.timeline.hasEntries() }
        assertEquals(VideoRecordingState.Recording, viewModel.videoState)
        assertTrue("recording true" in events)
        assertTrue(overlay.cameraOverlayBinding.timeline.hasEntries())
        // The new .mp4 in storage that no earlier segment points at; single fails if there is none
        // or more than one.
        val file = viewModel.sessionCamera.getStorageDir().listFiles()!!.single { it.name.endsWith(".mp4") && it.path !in earlier }
        // The extractor is told about the file both by path and by file Uri, with a 4_000_000 µs
        // duration that the clip reports as 4000 ms.
        val format = MediaFormat.createVideoFormat("video/avc", 64, 64).apply { setLong(MediaFormat.KEY_DURATION, 4_000_000L) }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.path), format, ByteArray(0))
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(context, Uri.fromFile(file), null), format, ByteArray(0))
        val player = get<EffectPlayerController>(EffectPlayerController::class.java).getEffectPlayer() as SimpleEffectPlayer
        var time = System.nanoTime()
        // Five frames, 33 ms apart in nanoseconds. After frame k (counting from 0) the loop waits
        // for k + 1 progress Ints, so each frame is taken before the next one is pushed.
        repeat(5) {
            player.pushFrameWithNumber(FullImageDataParams(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888), CameraOrientation.DEG_0, false, 0), time)
            (camera as CameraSdkManager).getRenderController()!!.setDuration(time)
            time += 33_000_000L
            idleUntil { events.count { e -> e is Int } > it }
        }
        // A second press on the button stops the clip, or back stops it when no button is given.
        if (recordButton != null) press(recordButton) else screen.requireActivity().onBackPressedDispatcher.onBackPressed()
        // The clip has stopped once the state is Idle and the timeline holds one more segment.
        idleUntil { viewModel.videoState == VideoRecordingState.Idle && viewModel.recordingTimeline.segments.size > earlier.size }

        assertEquals(earlier.size + 1, viewModel.recordingTimeline.segments.size)
        val clip = viewModel.recordingTimeline.segments.last()
        assertEquals(file.path, clip.sourceUri.path)
        assertEquals(4000L, clip.getDuration())
        return clip
    }

    /** The flow on the intent of ActivityStarter.openVideoEditor("camera"), behind the licence, its camera open. */
    private fun openTheCameraInTheFlow(): Pair<WelveFenActivity, CameraFragment> {
        // The trimmer's transitions are the editor's licensed effects; behind the licence, none.
        loadKoinModules(module { single { app.editor2.EditorEffects() } })
        // The camera entry point, picture-in-picture off and the first editor version, with a
        // ReactApplicationContext wrapping the application.
        val intent = WelveFenActivity.createIntent(context = ReactApplicationContext(context), entryPoint = ScreenType.CAMERA,
            pictureInPictureConfig = PipConfig(false, Uri.EMPTY), bundle = bundleOf("EXTRA_USE_EDITOR_V2" to false))
        val flow = Robolectric.buildActivity(WelveFenActivity::class.java, intent).setup().get()
        // The activity's view model is set from Koin before openCamera is called.
        flow.viewModel = flow.getViewModel()
        flow.openCamera(SessionType.NEW_SESSION)
        shadowOf(Looper.getMainLooper()).idle()
        // The flow adds the screen under the same "CameraFragment" tag that hostTheScreen uses.
        val screen = flow.supportFragmentManager.findFragmentByTag("CameraFragment") as CameraFragment
        openTheCamera(screen)
        return flow to screen
    }

    @Test
    fun inTheFlowTheRecordButtonRecordsTwoClipsAndTheNextButtonHandsBothToTheTrimmer() {
        val (flow, screen) = openTheCameraInTheFlow()
        // The record button is the only child of cameraContainer.
        val recordButton = screen.binding.cameraOverlay.cameraOverlayBinding.cameraContainer.getChildAt(0)
        val first = recordAClip(screen, recordButton)
        // Clip files are named to the second: the next clip starts in the next one.
        idleUntil { MediaFileNameHelper().formatCurrentDate() != first.sourceUri.lastPathSegment!!.removeSuffix(".mp4") }
        val second = recordAClip(screen, recordButton)

        // recordText is the next button. In the flow it opens VideoTrimmerFragment with the clips'
        // ranges in recording order.
        screen.binding.cameraOverlay.cameraOverlayBinding.recordText.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val trimmer = flow.supportFragmentManager.findFragmentByTag("VideoTrimmerFragment") as VideoTrimmerFragment
        val ranges = trimmer.requireArguments().getParcelable<VideoRangeList>("EXTRA_VIDEO_RANGES")!!
        assertEquals(listOf(first.sourceUri, second.sourceUri), ranges.data.map { it.sourceUri })
    }

    @Test
    fun theOverlayHoldsTheRecordButtonAndTheCountdown() {
        val overlay = hostTheScreen().second.binding.cameraOverlay.cameraOverlayBinding
        // cameraContainer has one child, the record button, and a CounterAnimationView is among
        // the preview's children.
        assertEquals(1, overlay.cameraContainer.childCount)
        assertTrue((0 until overlay.previewContainer.childCount).any { overlay.previewContainer.getChildAt(it) is CounterAnimationView })
    }

    @Test
    fun aSelectedTimerCountsDownAndThenTheClipStarts() {
        val screen = hostTheScreen().second
        val viewModel = screen.viewModel
        // A 3000 ms timer puts the screen into Countdown at once; idleUntil's looper steps let the
        // countdown run out and start recording.
        viewModel.selectedTimer.value = TimerEntry(3000L)
        screen.binding.cameraOverlay.actionCallback!!.onRecordStarted()
        assertEquals(VideoRecordingState.Countdown, viewModel.videoState)
        idleUntil { "recording true" in events && viewModel.videoState == VideoRecordingState.Recording }
        assertEquals(VideoRecordingState.Recording, viewModel.videoState)
        // Back stops the recording so the test ends idle.
        screen.requireActivity().onBackPressedDispatcher.onBackPressed()
        idleUntil { viewModel.videoState == VideoRecordingState.Idle }
    }

    @Test
    fun theCountdownTicksItsSoundAndBackLeavesItForTheNextRecord() {
        val ticks = CopyOnWriteArrayList<String>()
        loadKoinModules(module {
            // A Ticker spy. update logs "tick" only when the last entry is not already one, so any
            // run of updates shows as a single tick.
            single<Ticker> {
                object : Ticker {
                    override fun start() { ticks.add("start") }
                    override fun update() { if (ticks.last() != "tick") ticks.add("tick") }
                    override fun stop() { ticks.add("stop") }
                }
            }
        })
        val (host, screen) = hostTheScreen()
        val viewModel = screen.viewModel
        val overlay = screen.binding.cameraOverlay

        // A 10 s countdown ticks its sound; back leaves it, and its sound stops.
        viewModel.selectedTimer.value = TimerEntry(10000L)
        overlay.actionCallback!!.onRecordStarted()
        // Waits for the first tick of the 10 s countdown, well before the countdown could end.
        idleUntil { "tick" in ticks }
        host.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // Because repeated updates collapse, the list is exactly start, tick, stop however many
        // updates ran, and the state returns to Idle without recording.
        assertEquals(listOf("start", "tick", "stop"), ticks)
        assertEquals(VideoRecordingState.Idle, viewModel.videoState)

        // The next press, without a timer, records.
        viewModel.selectedTimer.value = TimerEntry(0L)
        // The press records at once, with no idling in between.
        overlay.actionCallback!!.onRecordStarted()
        assertEquals(VideoRecordingState.Recording, viewModel.videoState)
    }

    @Test
    fun aLutTappedInTheEffectsListFiltersThePreviewUntilItIsCancelled() {
        val screen = hostTheScreen().second
        val lut = File(context.cacheDir, "warm.png")
        // A 64×64 PNG written to the cache is the LUT file.
        lut.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val camera = holder.provide() as CameraSdkManager

        // A colour effect (type 1000) tapped in the overlay's list goes to the camera's render thread.
        screen.binding.cameraOverlay.effectsAdapter.listener!!.onEffectSelected(CheckableArEffect(ArEffect(name = "Warm", uri = lut.path, typeId = 1000)))
        // The render thread takes the LUT up asynchronously, so the test polls renderLutPath.
        idleUntil { camera.renderLutPath() == lut.path }
        assertEquals(lut.path, camera.renderLutPath())

        // Cancelling through the view model's effect handler sets the render thread's LUT back to
        // null.
        screen.viewModel.arEffectHandler.cancelLutEffect()
        idleUntil { camera.renderLutPath() == null }
        assertEquals(null, camera.renderLutPath())
    }

    /**
     * In the photo tab the record button's press takes a photo: frames keep coming, as from the
     * camera, until the photo is back and shown (a frame the render thread draws before it takes
     * the request is no photo; the wait dialog shows before the photo arrives).
     */
    private fun takeAPhoto(screen: CameraFragment): Bitmap {
        val camera = holder.provide() as CameraSdkManager
        val overlay = screen.binding.cameraOverlay.cameraOverlayBinding
        // Tab 1 is the photo tab; clicking its view selects it.
        overlay.tabLayout.getTabAt(1)!!.view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        press(overlay.cameraContainer.getChildAt(0))
        // In the photo tab the press leaves the video state Idle, so nothing records.
        assertEquals(VideoRecordingState.Idle, screen.viewModel.videoState)
        val player = get<EffectPlayerController>(EffectPlayerController::class.java).getEffectPlayer() as SimpleEffectPlayer
        val preview = screen.binding.waitDialog
        // Each poll that finds no photo shown yet pushes a fresh 64×64 frame and moves the render
        // clock. A frame therefore follows whenever the render thread takes the request.
        idleUntil {
            val shown = screen.viewModel.photoState == CameraViewModel.PhotoCaptureState.Idle &&
                (preview.binding.imageView.drawable as? BitmapDrawable)?.bitmap != null
            if (!shown) {
                val time = System.nanoTime()
                player.pushFrameWithNumber(FullImageDataParams(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888), CameraOrientation.DEG_0, false, 0), time)
                camera.getRenderController()!!.setDuration(time)
            }
            shown
        }
        // The photo shows in the wait dialog's image view.
        assertEquals(View.VISIBLE, preview.binding.imageView.visibility)
        return (preview.binding.imageView.drawable as BitmapDrawable).bitmap
    }

    @Test
    fun inThePhotoTabTheRecordButtonsPressTakesTheNextFrameAndTheScreenShowsIt() {
        val screen = hostTheScreen().second
        // The screen offers video, first, and photo: its mode tabs show, and the photo tab turns
        // the record button's press into a photo.
        val overlay = screen.binding.cameraOverlay.cameraOverlayBinding
        // The mode tabs are visible, with the video tab selected first.
        assertEquals(View.VISIBLE, overlay.tabLayout.visibility)
        assertEquals(0, overlay.tabLayout.selectedTabPosition)
        // The photo is as wide as the pushed 64-pixel frames.
        assertEquals(64, takeAPhoto(screen).width)
        assertEquals(CameraViewModel.PhotoCaptureState.Idle, screen.viewModel.photoState)
        // The photo's save goes on in the background until the slideshow's licence refuses it: it
        // ends here, not in the next test's log.
        idleUntil { ShadowLog.getLogsForTag("StoriesMaker").isNotEmpty() }
    }

    @Test
    fun inTheFlowAPhotoGoesToTheSlideshowsLicenceAndBehindItTheClipItMakesGoesWithARecordedOneToTheTrimmer() {
        val (flow, screen) = openTheCameraInTheFlow()
        val overlay = screen.binding.cameraOverlay.cameraOverlayBinding
        // A recorded clip comes first, so the trimmer check at the end sees two ranges.
        val recorded = recordAClip(screen, overlay.cameraContainer.getChildAt(0))

        // The photo is saved as a clip through the editor's repository, whose slideshow asks the
        // licence: it refuses, and no clip comes.
        takeAPhoto(screen)
        idleUntil { ShadowLog.getLogsForTag("StoriesMaker").isNotEmpty() }
        // Exactly one log appears under the tag: the refusal, carrying a LicenseInvalidException.
        // The timeline still holds only the recorded clip.
        val refused = ShadowLog.getLogsForTag("StoriesMaker").single()
        assertEquals("Cannot create stories from bitmap", refused.msg)
        assertTrue(refused.throwable is LicenseInvalidException)
        assertEquals(listOf(recorded), screen.viewModel.recordingTimeline.segments)

        // Behind the licence the repository gives the photo's clip (the slideshow's length, no
        // sound): the screen puts it on its timeline beside the recorded one and closes the wait.
        val photo = VideoRecordRange(durationMs = 3000, speed = 1f, sourceUri = Uri.fromFile(File(context.cacheDir, "photo.mp4")),
            type = EditorMode.CAMERA_SLIDESHOW, pipApplied = false, containsAudio = false)
        // The assertions follow the post directly, with no idling, so the screen handles the event
        // at once.
        screen.viewModel.recordedClip.value = app.ui2.SingleEvent(photo)
        assertEquals(listOf(recorded, photo), screen.viewModel.recordingTimeline.segments)
        assertEquals(View.GONE, screen.binding.waitDialog.visibility)

        overlay.recordText.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val trimmer = flow.supportFragmentManager.findFragmentByTag("VideoTrimmerFragment") as VideoTrimmerFragment
        val ranges = trimmer.requireArguments().getParcelable<VideoRangeList>("EXTRA_VIDEO_RANGES")!!
        // The trimmer gets both ranges in timeline order, with the photo's clip second.
        assertEquals(listOf(recorded.sourceUri, photo.sourceUri), ranges.data.map { it.sourceUri })
    }

    @Test
    fun itsButtonsOpenTheHandsFreeGreenScreenAndPipSheetsAndTheGallery() {
        val (host, screen) = hostTheScreen()
        val buttons = screen.binding.cameraOverlay.cameraOverlayBinding
        // Each button opens its sheet in the screen's child fragment manager under the given tag.
        // 500 ms of main-looper time pass before each click, and the looper is idled after it.
        listOf(buttons.confirmButton to "HandsFreeDialog", buttons.speedButton to "GreenScreenDialog",
            buttons.pipButton to "PipSettingsDialog").forEach { (button, tag) ->
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            button.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(tag, screen.childFragmentManager.findFragmentByTag(tag) != null)
        }
        // With the gallery's permissions, its button opens the gallery in the flow's container.
        shadowOf(context).grantPermissions(*IconLoader.STORAGE_PERMISSIONS)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // greenScreenButton is the gallery's button; the gallery is found in the host's fragment
        // manager under "GalleryContainer".
        buttons.greenScreenButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(host.supportFragmentManager.findFragmentByTag("GalleryContainer") is GalleryPagerFragment)
    }

    @Test
    fun theMusicButtonOpensTheMusicLibraryWhoseTrackTheScreenTakesAndWhoseCloseAddsNone() {
        val (host, screen) = hostTheScreen()
        // The file's text content does not matter; the extractor gives it a 30 s audio track.
        val track = File(context.cacheDir, "track.mp3").apply { writeText("sound") }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(track.path),
            MediaFormat.createAudioFormat("audio/mpeg", 44100, 2).apply { setLong(MediaFormat.KEY_DURATION, 30_000_000L) }, ByteArray(0))
        // The library screen's JavaScript calls the ActivityStarter module; its result goes back to the host.
        val starter = ActivityStarterModule(ReactApplicationContext(context))
        // One round trip: the music icon must start MusicLibReactActivity for a result, and the
        // library activity is built from that intent. js then runs the module call, and the
        // library's result code and intent are fed back to the host's onActivityResult.
        fun pick(js: () -> Unit) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            screen.binding.cameraOverlay.musicIconView.performClick()
            val started = shadowOf(host).nextStartedActivityForResult
            assertEquals(MusicLibReactActivity::class.java.name, started.intent.component!!.className)
            val library = Robolectric.buildActivity(MusicLibReactActivity::class.java, started.intent).setup().get()
            js()
            shadowOf(host).callOnActivityResult(started.requestCode, shadowOf(library).resultCode, shadowOf(library).resultIntent)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Closing the library yields no track.
        pick { starter.closeMusicLib() }
        assertEquals(null, screen.viewModel.selectedTrackData)
        // A file Uri and a title picked in the library become the screen's selected track.
        pick { starter.setMusicTrackForVideo(Uri.fromFile(track).toString(), "Morning") }
        assertEquals("Morning", screen.viewModel.selectedTrackData!!.title)
        assertEquals(track.path, screen.viewModel.selectedTrackData!!.localUri.path)
    }

    @Test
    fun theScreenRecordsAClipFromItsControlsAndHandsItOn() {
        val (host, screen) = hostTheScreen()
        val clip = recordAClip(screen)
        val overlay = screen.binding.cameraOverlay

        // The next button hands the recorded clip on to the host.
        overlay.cameraOverlayBinding.recordText.performClick()
        // The next button hands on exactly one list, holding the one recorded clip.
        assertEquals(listOf(listOf(clip)), host.handedOn)

        // Back with a clip recorded asks first: the reset dialog.
        host.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // The reset dialog opens in the screen's own child fragment manager.
        assertTrue(screen.childFragmentManager.findFragmentByTag("CameraResetDialogFragment") is ResetDialogFragment)
    }
}
