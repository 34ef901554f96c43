package com.fenriro.sdk.ve.flow

import android.hardware.camera2.CameraCharacteristics
import android.media.MediaFormat
import android.content.Intent
import android.net.Uri
import androidx.core.os.bundleOf
import app.dispatch.ResolutionCalculator
import app.dispatch.Resolutions
import app.pip.PipConfig
import app.video.resolution.ScreenType
import com.fenriro.sdk.core.AspectRatio
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.util.Size
import android.view.View
import app.camera.CameraHolder
import app.camera.ui.CameraFragment
import app.editor.timeline.VideoTrimmerFragment
import editor3.EditorFragment
import app.recording2.SessionCamera
import app.view.IconLoader
import com.facebook.react.bridge.ReactApplicationContext
import editor.EditorInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.dsl.module
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.StreamConfigurationMapBuilder
import org.robolectric.shadows.util.DataSource
import java.io.File
import com.fenriro.sdk.veui.data.session.EditorSession
import android.os.Bundle
import app.editor.EditorState
import app.welvefen.flow.RestoreSessionObserver
import org.junit.Assert.assertThrows
import org.koin.core.error.InstanceCreationException
import java.time.Duration
import app.background.EditorMode
import app.effects.ui.AudioFileRepository
import app.effects.ui.Draft
import app.video.resolution.VideoRecordRange
import android.graphics.Bitmap
import app.background.EditorLaunchMode
import app.effects.ui.FileValidatorFactory
import app.effects.ui.TrackFileStatus
import app.export2.DuplicatingOs
import com.fenriro.sdk.core.license.LicenseInvalidException
import org.koin.core.qualifier.named
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/**
 * The flow activity on the intent that `ActivityStarter.openVideoEditor("camera")` starts: the
 * licence (whose stand-in refuses) closes it at once; behind the licence its camera entry opens the
 * camera screen, which reports to the flow and shows its screens.
 */
@RunWith(RobolectricTestRunner::class)
class WelveFenActivityTest {

    private val context = RuntimeEnvironment.getApplication()

    init {
        // The native library folder holds the ffmpeg stand-in, as the device's holds ffmpeg.
        context.applicationInfo.nativeLibraryDir = File("stubs/ffmpeg").absolutePath
        startKoin(EditorInitializer(context))
        // The licence refuses here: the camera's preview gets a size of its own, and the editor's
        // effects list enables none.
        loadKoinModules(module {
            single { app.editor2.EditorEffects() }
            single<ResolutionCalculator> {
                object : ResolutionCalculator {
                    override fun closestResolution(target: Resolutions.Resolution) = target
                    override fun sizeFor(resolution: Resolutions.Resolution, aspectRatio: AspectRatio) = Size(64, 64)
                    override fun sizeForHeight(requiredHeight: Int, aspectRatio: AspectRatio) = Size(64, 64)
                }
            }
        })
        val storage = get<SessionCamera>(SessionCamera::class.java).getStorageDir().apply { mkdirs() }
        ShadowStatFs.registerStats(storage, 100_000, 100_000, 100_000)
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT)
        shadowOf(characteristics).set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
            StreamConfigurationMapBuilder.newBuilder().addOutputSize(Size(1280, 720)).addOutputSize(0x21, Size(1280, 720)).build())
        shadowOf(context.getSystemService(CameraManager::class.java)).addCamera("0", characteristics)
        shadowOf(context).grantPermissions(*IconLoader.MEDIA_PERMISSIONS)
    }

    @After
    fun stopEditor() {
        val holder = get<CameraHolder>(CameraHolder::class.java)
        holder.provide().pauseCamera()
        holder.clear()
        ShadowMediaExtractor.reset()
        stopKoin()
    }

    @Test
    fun theCameraEntryClosesOnTheRefusedLicenceAndBehindItOpensTheCamera() {
        // The intent that ActivityStarter.openVideoEditor("camera", …) starts.
        val intent = WelveFenActivity.createIntent(
            context = ReactApplicationContext(context),
            entryPoint = ScreenType.CAMERA,
            pictureInPictureConfig = PipConfig(false, Uri.EMPTY),
            bundle = bundleOf("EXTRA_USE_EDITOR_V2" to false),
        )

        // The licence refuses: the flow closes at once.
        val flow = Robolectric.buildActivity(WelveFenActivity::class.java, intent).setup().get()
        assertTrue(flow.isFinishing)

        // Behind the licence: a new session (the restore dialog's discard) clears the last one's
        // files and opens the camera screen, which reports to the flow and shows its screens.
        flow.viewModel = flow.getViewModel()
        val leftover = File(flow.viewModel.draftManager.createProjectFiles(null).videoFile, "import.mp4").apply { writeText("frames") }
        flow.startNewSession()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(leftover.exists())
        val camera = flow.supportFragmentManager.findFragmentByTag("CameraFragment") as CameraFragment
        assertSame(flow, camera.callback)
        assertEquals(View.VISIBLE, flow.binding.welveFenFragmentContainer.visibility)
        assertEquals(View.GONE, flow.binding.progressBar.visibility)
    }

    /** A picked 4 s clip, with room for the session's files and the gallery's storage access. */
    private fun clip(): Uri {
        val clip = Uri.fromFile(File(context.cacheDir, "clip.mp4").apply { writeText("frames") })
        val format = MediaFormat.createVideoFormat("video/avc", 320, 240).apply { setLong(MediaFormat.KEY_DURATION, 4_000_000L) }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(context, clip), format, ByteArray(16))
        ShadowStatFs.registerStats(get<EditorSession>(EditorSession::class.java).getSessionDir(), 100_000, 100_000, 100_000)
        shadowOf(context).grantPermissions(*IconLoader.STORAGE_PERMISSIONS)
        return clip
    }

    private fun behindTheLicence(intent: Intent) = Robolectric.buildActivity(WelveFenActivity::class.java, intent).setup().get()
        .apply { viewModel = getViewModel() }

    @Test
    fun behindTheLicenceTheTrimmedClipsGoToTheEditorAndTheFinishedEditToTheCover() {
        val flow = behindTheLicence(WelveFenActivity.createTrimmerIntent(ReactApplicationContext(context), arrayOf(clip())))
        flow.startCurrentMode()
        shadowOf(Looper.getMainLooper()).idle()
        val trimmer = flow.supportFragmentManager.findFragmentByTag("VideoTrimmerFragment") as VideoTrimmerFragment

        // The trimmer's done hands its clips on: the editor opens on them.
        flow.onTrimmed(trimmer.viewModel.initialRecords, null)
        shadowOf(Looper.getMainLooper()).idle()
        val editor = flow.supportFragmentManager.findFragmentByTag("EditorFragment") as EditorFragment
        assertEquals(listOf(4000L), editor.viewModel.videoRanges().data.map { it.durationMs })

        // The editing ends: the cover screen comes next.
        flow.onEditingFinished()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(flow.supportFragmentManager.findFragmentByTag("CoverFragment"))
    }

    @Test
    fun behindTheLicenceTheTrimmerGalleryDraftsAndEditorEntriesOpenTheirScreens() {
        val clip = clip()
        // The intents that ActivityStarter.openVideoEditor starts for these entry points.
        val react = ReactApplicationContext(context)
        val entries = listOf(
            WelveFenActivity.createTrimmerIntent(react, arrayOf(clip)) to "VideoTrimmerFragment",
            WelveFenActivity.createIntent(react, entryPoint = ScreenType.GALLERY, bundle = null) to "GalleryContainer",
            WelveFenActivity.createIntent(react, entryPoint = ScreenType.DRAFTS, bundle = bundleOf()) to "DraftsFragment",
            WelveFenActivity.createEditorIntent(react, arrayOf(clip), null) to "EditorFragment",
        )
        for ((intent, screen) in entries) {
            val flow = behindTheLicence(intent)
            flow.startCurrentMode()
            shadowOf(Looper.getMainLooper()).idle()
            assertNotNull(screen, flow.supportFragmentManager.findFragmentByTag(screen))
        }
    }

    /** Runs the main looper's clock until [done] holds, for up to 30 s. */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }

    @Test
    fun behindTheLicenceAndItsPipCheckThePipEntryOpensTheCameraOnItsVideo() {
        val video = clip()
        val intent = WelveFenActivity.createIntent(
            context = ReactApplicationContext(context),
            entryPoint = ScreenType.PIP,
            pictureInPictureConfig = PipConfig(false, video),
            bundle = bundleOf("EXTRA_USE_EDITOR_V2" to false),
        )
        // The licence refuses before the PiP check: the flow closes.
        val flow = Robolectric.buildActivity(WelveFenActivity::class.java, intent).setup().get()
        assertTrue(flow.isFinishing)

        // Behind both: the last session's result is observed as onCreate does after them, and the
        // entry point starts as onStart starts it. With no session to restore, the camera opens.
        flow.viewModel = flow.getViewModel()
        flow.viewModel.lastSessionResult.observe(flow, RestoreSessionObserver(flow))
        flow.startCurrentMode()
        waitFor { flow.supportFragmentManager.findFragmentByTag("CameraFragment") != null }
        val camera = flow.supportFragmentManager.findFragmentByTag("CameraFragment") as CameraFragment
        assertEquals(video, camera.pipConfig?.video)
    }

    @Test
    fun behindTheLicenceTheCoversExportStartStopsAtTheExportsOwnLicence() {
        val flow = behindTheLicence(WelveFenActivity.createEditorIntent(ReactApplicationContext(context), arrayOf(clip()), bundleOf("post" to "7")))
        flow.startCurrentMode()
        shadowOf(Looper.getMainLooper()).idle()
        // Opening the editor on the clip made the export parameters from it; the cover screen reads them.
        val editor = flow.supportFragmentManager.findFragmentByTag("EditorFragment") as EditorFragment
        val params = get<EditorState>(EditorState::class.java).exportParams!!
        assertEquals(editor.viewModel.videoRanges(), params.videoRanges)
        val licenceStop = { e: Throwable -> assertTrue(generateSequence(e) { it.cause }.last().message!!.startsWith("SDK License is unknown!")) }

        // The cover screen hands on the picked cover. The permission step asks the export whether
        // it notifies, and the export is not made: its runner reads the licence, which is unknown.
        // The flow passes the stop on to the cover screen.
        val cover = Uri.parse("file:///cover.jpg")
        licenceStop(assertThrows(InstanceCreationException::class.java) { flow.onCoverSelected(cover) })
        assertEquals(cover, params.coverUri)

        // The export start itself, where the permission step leads: the caller's export data joins
        // the parameters, and the export stops at the same licence.
        licenceStop(assertThrows(InstanceCreationException::class.java) { flow.exportVideo() })
        assertEquals("7", (params.additionalExportData as Bundle).getString("post"))
    }

    @Test
    fun behindTheLicenceChoosingADraftGivesTheDraftLeftBehindItsPreviewGif() {
        val drafts = get<AudioFileRepository>(AudioFileRepository::class.java)
        val left = drafts.playbackState.value as Draft
        val clip = File(context.cacheDir, "clip.mp4")
        ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=64x48:rate=10:duration=1", clip.path)
            .start().waitFor()
        get<EditorSession>(EditorSession::class.java).saveTrimmerSession(listOf(VideoRecordRange(durationMs = 1000, speed = 1f,
            sourceUri = Uri.fromFile(clip), playFromMs = 0, playToMs = 1000, type = EditorMode.GALLERY, pipApplied = false, containsAudio = true)), emptyList())
        // The chosen draft has the clip too: a draft left without clips is deleted.
        val chosen = drafts.currentState.apply { left.dir.copyRecursively(dir) }
        val intent = WelveFenActivity.createIntent(ReactApplicationContext(context), entryPoint = ScreenType.DRAFTS, bundle = bundleOf())
        val flow = Robolectric.buildActivity(WelveFenActivity::class.java, intent).setup().get()
        assertTrue(flow.isFinishing)

        // Behind the licence: the drafts screen's choice. The flow leaves the draft twice, so two
        // ffmpeg runs write its GIF; the one that finds the file asks on stdin, as ffmpeg does.
        flow.viewModel = flow.getViewModel()
        flow.onStateChanged(chosen)
        val gif = File((drafts.pendingState.value as List<Draft>).first { it.hasSameCreationTime(left) }.preview.uri.path!!)
        val deadline = System.currentTimeMillis() + 30000
        while (!gif.isWholeGif() && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertTrue(gif.isWholeGif())
    }

    @Test
    @Config(shadows = [DuplicatingOs::class])
    fun behindTheLicenceAPhotoAndAVideoPickedInTheGalleryReachTheSlideshowsLicenceAndTheTrimmerAndTheEditor() {
        // The device's decoder takes the video (the absent native extractor can't tell).
        loadKoinModules(module { single<FileValidatorFactory>(named("videoDataValidator")) { FileValidatorFactory { TrackFileStatus.VALID_FILE } } })
        val video = clip()
        val photo = File(context.cacheDir, "photo.jpg")
        photo.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val flow = behindTheLicence(WelveFenActivity.createIntent(ReactApplicationContext(context), entryPoint = ScreenType.GALLERY, bundle = null))
        flow.startCurrentMode()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowStatFs.registerStats(get<EditorSession>(EditorSession::class.java).getSessionDir(), 100_000, 100_000, 100_000)

        // The gallery's next hands the picks to the flow. The photo is read (its size and EXIF
        // rotation) and goes to the slideshow, whose licence refuses it; the video goes on.
        flow.onItemsSelected(EditorLaunchMode.NORMAL, listOf(Uri.fromFile(photo), video))
        waitFor { flow.supportFragmentManager.findFragmentByTag("VideoTrimmerFragment") != null }
        val refused = ShadowLog.getLogsForTag("StoriesMaker").single()
        assertEquals("Cannot create stories from uri = ${Uri.fromFile(photo)}", refused.msg)
        assertTrue(refused.throwable is LicenseInvalidException)
        val trimmer = flow.supportFragmentManager.findFragmentByTag("VideoTrimmerFragment") as VideoTrimmerFragment
        assertEquals(listOf(video), trimmer.viewModel.initialRecords.map { it.sourceUri })

        // The trimmer's done opens the editor on it.
        flow.onTrimmed(trimmer.viewModel.initialRecords, null)
        shadowOf(Looper.getMainLooper()).idle()
        val editor = flow.supportFragmentManager.findFragmentByTag("EditorFragment") as EditorFragment
        assertEquals(listOf(video), editor.viewModel.videoRanges().data.map { it.sourceUri })
    }

    private fun File.isWholeGif() = exists() && readBytes().let { it.size > 6 && String(it, 0, 6) == "GIF89a" && it.last() == 0x3B.toByte() }
}
