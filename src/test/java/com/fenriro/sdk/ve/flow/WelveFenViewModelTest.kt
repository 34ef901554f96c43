/*
 * Tests how the flow view model starts, copies and restores editing sessions under Robolectric,
 * each test on a Koin container started from EditorInitializer. Each test writes a small file and
 * registers a video track for it with ShadowMediaExtractor, so that the video's duration can be
 * read. The view model is then driven, and the restore result it publishes on lastSessionResult is
 * awaited through restored(). Koin must be started before anything is taken from it, and stop()
 * undoes both the container and the registered tracks so the next test can begin fresh.
 */
package com.fenriro.sdk.ve.flow

import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import app.draft.RestoreSessionArgs
import app.effects.ui.AudioFileRepository
import app.effects.ui.Draft
import app.video.resolution.ScreenType
import com.fenriro.sdk.veui.data.session.EditorSession
import editor.EditorInitializer
import editorscreen.EditorScreen
import app.recording2.SessionCamera
import camera.CameraScreen
import session.SessionType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import java.io.File

/** The flow's view model, behind the licence: Koin started as the program does after a good one. */
@RunWith(RobolectricTestRunner::class)
class WelveFenViewModelTest {

    /**
     * The Robolectric application, whose cacheDir is where video() writes by default.
     */
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        // Tracks added to ShadowMediaExtractor are held statically, so they are cleared or the
        // next test would still see them.
        ShadowMediaExtractor.reset()
        // Koin refuses a second startKoin while a context is running, so each test's container is
        // stopped here.
        stopKoin()
    }

    /**
     * Writes placeholder bytes so the file exists, then registers a 320x240 AVC track of the given
     * duration for its uri; 4_000_000 µs here shows up later as playToMs 4000.
     */
    private fun video(name: String, durationUs: Long, dir: File = app.cacheDir): Uri {
        val uri = Uri.fromFile(File(dir, name).apply { writeText("frames") })
        val format = MediaFormat.createVideoFormat("video/avc", 320, 240).apply { setLong(MediaFormat.KEY_DURATION, durationUs) }
        // The track is keyed by the data source built from this same uri, so code opening the uri
        // finds this format.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, uri), format, ByteArray(16))
        return uri
    }

    /**
     * Idles the main looper and polls up to 3000 times with 10 ms sleeps, about 30 s, until an
     * unhandled restore event appears. getContentIfNotHandled consumes that event, so a second
     * call waits for a new one.
     */
    private fun WelveFenViewModel.restored(): RestoreSessionArgs {
        repeat(3000) {
            shadowOf(Looper.getMainLooper()).idle()
            // Returns from restored() itself, out of the inline repeat.
            lastSessionResult.value?.getContentIfNotHandled()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no session restored")
    }

    /**
     * Turns each restored screen into its (source uri, end in ms) pairs; the cast fails if any
     * screen is not an EditorScreen.
     */
    private fun RestoreSessionArgs.editorClips() =
        session.map { (it as EditorScreen).args.videoRanges.data.map { range -> range.sourceUri to range.playToMs } }

    @Test
    fun pickedVideosStartANewDraftWhoseSessionTheNextStartRestoresInTheEditor() {
        val koin = startKoin(EditorInitializer(app)).koin
        val drafts = koin.get<AudioFileRepository>()
        val session = koin.get<EditorSession>()
        // The draft current before any session is created, kept to check that a new one replaces
        // it.
        val first = drafts.playbackState.value as Draft
        val viewModel = koin.get<WelveFenViewModel>()
        val clip = video("clip.mp4", 4_000_000L)
        // A short pause so the draft created next can differ in creation time from first.
        Thread.sleep(2)

        val ranges = viewModel.createSessionFromVideos(arrayOf(clip), ScreenType.EDITOR)
        assertEquals(listOf(clip), ranges.map { it.sourceUri })
        assertFalse((drafts.playbackState.value as Draft).hasSameCreationTime(first))
        assertEquals(ScreenType.EDITOR, session.entryPoint)

        // The editor keeps its clips in the session; the next start rebuilds the editor on them.
        session.saveEditorSession(ranges)
        // The restore result is not returned here; it arrives later on lastSessionResult.
        viewModel.loadLastSession(false, true)
        val restored = viewModel.restored()
        assertEquals(listOf(listOf(clip to 4000L)), restored.editorClips())
        assertEquals(ScreenType.EDITOR, restored.entryPoint)
        // This path restores without forcing, unlike picking a draft in the next test.
        assertFalse(restored.forceRestore)
    }

    @Test
    fun aDraftPickedFromTheDraftsIsEditedInACopyAndRestoredAtOnce() {
        val koin = startKoin(EditorInitializer(app)).koin
        val drafts = koin.get<AudioFileRepository>()
        val viewModel = koin.get<WelveFenViewModel>()
        val clip = video("clip.mp4", 4_000_000L)
        Thread.sleep(2)
        // Gives the draft an editor session with one clip before it is picked.
        koin.get<EditorSession>().saveEditorSession(viewModel.createSessionFromVideos(arrayOf(clip), ScreenType.EDITOR))
        val picked = drafts.playbackState.value as Draft
        // Pause so the copy made next gets a creation time apart from picked.
        Thread.sleep(2)

        // Picking a draft replaces the current draft with a copy whose parent is the picked one.
        // It also starts a restore, with no loadLastSession call.
        viewModel.setCurrentDraft(picked, false)
        val copy = drafts.playbackState.value as Draft
        assertFalse(copy.hasSameCreationTime(picked))
        assertTrue(copy.parent!!.hasSameCreationTime(picked))
        val restored = viewModel.restored()
        assertEquals(listOf(listOf(clip to 4000L)), restored.editorClips())
        assertTrue(restored.forceRestore)
    }

    @Test
    fun recordingsInTheCameraFolderBringTheCameraBackUnlessTheFlowWasEnteredFromTheDrafts() {
        val koin = startKoin(EditorInitializer(app)).koin
        val session = koin.get<EditorSession>()
        val viewModel = koin.get<WelveFenViewModel>()
        // Puts a 2 s recording in the camera's storage folder; it stays there for both halves of
        // the test.
        video("1.mp4", 2_000_000L, koin.get<SessionCamera>().getStorageDir())

        session.setEntryPoint(ScreenType.CAMERA)
        viewModel.loadLastSession(false, false)
        val camera = viewModel.restored().session.single() as CameraScreen
        assertEquals(SessionType.RESTORED_SESSION, camera.sessionType)
        // The !! also asserts that the restored camera screen carries extras.
        assertFalse(camera.extras!!.getBoolean("ENABLE_RECORDING_WITHOUT_MASK"))

        // Same recording still present, but the drafts entry point restores no screen.
        session.setEntryPoint(ScreenType.DRAFTS)
        viewModel.loadLastSession(false, false)
        assertTrue(viewModel.restored().session.isEmpty())
    }
}
