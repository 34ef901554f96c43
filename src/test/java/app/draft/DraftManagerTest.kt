/*
 * Drives AudioFileRepository from Koin, whose drafts are saved in sessions/sessions.json under
 * filesDir. The first test restarts Koin to show that drafts and the current one come back, and
 * the second shows that EditorSession reads from the current draft's folder. The third sets
 * nativeLibraryDir to stubs/ffmpeg, makes a short clip with ffmpeg, and waits for a GIF preview
 * written in the background. Koin is started per test and stopped in stopEditor.
 */
package app.draft

import android.net.Uri
import android.os.Bundle
import app.background.EditorMode
import app.effects.ui.AudioFileRepository
import app.effects.ui.Draft
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.veui.data.session.EditorSession
import editor.EditorInitializer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DraftManagerTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The file the first test reads and that a restart loads drafts from.
     */
    private val sessionsFile = File(app.filesDir, "sessions/sessions.json")

    @After
    fun stopEditor() = stopKoin()

    /**
     * Starts a new Koin each call, so Koin must be stopped before calling it again.
     */
    private fun drafts() = startKoin(EditorInitializer(app)).koin.get<AudioFileRepository>()

    @Suppress("UNCHECKED_CAST")
    private fun AudioFileRepository.all() = pendingState.value as List<Draft>

    @Test
    fun draftsAreKeptInSessionsJsonAndComeBackOnTheNextStart() {
        val repository = drafts()
        // A first run writes one current draft at once.
        val first = repository.playbackState.value as Draft
        // Right after the first start, the file already names index 0 as current.
        assertEquals(0, JSONObject(sessionsFile.readText()).getInt("current"))
        // The pauses give each new draft its own creation time, and drafts are told apart by that
        // time.
        Thread.sleep(2)
        val second = repository.currentState
        Thread.sleep(2)
        val third = repository.currentState
        // Gives the second draft's folder a file, so its removal can be seen.
        File(second.dir, "clip.mp4").apply { parentFile!!.mkdirs() }.writeText("frames")
        // Deleting a draft that isn't current keeps the current one, saves, then removes its folder.
        repository.addState(second)
        assertFalse(second.dir.exists())
        // The remaining drafts keep their order: first, then third.
        assertEquals(listOf(first.creationTimestampMs, third.creationTimestampMs), repository.all().map { it.creationTimestampMs })
        // Stopped here so drafts() can start Koin again from the saved file.
        stopKoin()

        val restarted = drafts()
        assertEquals(listOf(first.creationTimestampMs, third.creationTimestampMs), restarted.all().map { it.creationTimestampMs })
        // The current draft is still the first one after the restart.
        assertTrue((restarted.playbackState.value as Draft).hasSameCreationTime(first))
    }

    @Test
    fun switchingDraftsRecordsTheLeftDraftsClipsAndTheSessionFollowsTheCurrentDraft() {
        val koin = startKoin(EditorInitializer(app)).koin
        val repository = koin.get<AudioFileRepository>()
        val session = koin.get<EditorSession>()
        val first = repository.playbackState.value as Draft
        val clip = Uri.parse("content://media/external/video/media/7")
        // Two ranges of one clip, 0–1000 and 500–2500, which trim to 1000 + 2000 = 3000 ms.
        session.saveTrimmerSession(listOf(range(clip, 0, 1000), range(clip, 500, 2500)), emptyList())
        val second = repository.currentState

        // The camera's sessions of the draft left behind give its preview and trimmed length.
        repository.setState(second, false, false, Bundle())
        assertTrue((repository.playbackState.value as Draft).hasSameCreationTime(second))
        val left = repository.all().first { it.hasSameCreationTime(first) }
        // The 3000 ms from the two trimmed ranges above.
        assertEquals(3000L, left.durationMs)
        assertEquals(clip, left.preview.uri)
        // The session is read from the current draft's folder.
        assertNull(session.finalState)
        repository.setState(first, false, false, Bundle())
        // Back on the first draft, its two ranges are read again.
        assertEquals(2, session.finalState!!.videoRecords.size)
    }

    @Test
    fun theDraftLeftBehindGetsAPreviewGifOfItsFirstClip() {
        // The app's native library folder holds the ffmpeg stand-in, as the device's holds ffmpeg.
        app.applicationInfo.nativeLibraryDir = File("stubs/ffmpeg").absolutePath
        val koin = startKoin(EditorInitializer(app)).koin
        val repository = koin.get<AudioFileRepository>()
        val first = repository.playbackState.value as Draft
        val clip = File(app.cacheDir, "clip.mp4")
        // Writes a 1 s, 64x48, 10 fps test clip into cacheDir.
        ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=64x48:rate=10:duration=1", clip.path)
            .start().waitFor()
        koin.get<EditorSession>().saveTrimmerSession(listOf(range(Uri.fromFile(clip), 0, 1000)), emptyList())

        // Moving to a new draft leaves the first one behind, which starts making its preview.
        repository.setState(repository.currentState, false, false, Bundle())
        val gif = File(repository.all().first { it.hasSameCreationTime(first) }.preview.uri.path!!)
        // The GIF is made in the background; it is whole once its trailer byte is written.
        val deadline = System.currentTimeMillis() + 30000
        // Polls every 50 ms for up to 30 s; readBytesOrNull keeps the loop from throwing before
        // the file exists.
        while (gif.readBytesOrNull()?.lastOrNull() != 0x3B.toByte() && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertEquals("GIF89a", String(gif.readBytes(), 0, 6))
    }

    private fun File.readBytesOrNull() = if (exists()) readBytes() else null

    /**
     * A 5000 ms gallery source played at speed 1 from `from` to `to`.
     */
    private fun range(uri: Uri, from: Long, to: Long) = VideoRecordRange(
        durationMs = 5000, speed = 1f, sourceUri = uri, playFromMs = from, playToMs = to,
        type = EditorMode.GALLERY, pipApplied = false, containsAudio = true,
    )
}
