package app.draft

import app.effects.ui.AudioFileRepository
import app.effects.ui.Draft
import editor.EditorInitializer
import org.json.JSONObject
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DraftManagerTest {

    private val app = RuntimeEnvironment.getApplication()
    private val sessionsFile = File(app.filesDir, "sessions/sessions.json")

    @After
    fun stopEditor() = stopKoin()

    private fun drafts() = startKoin(EditorInitializer(app)).koin.get<AudioFileRepository>()

    @Suppress("UNCHECKED_CAST")
    private fun AudioFileRepository.all() = pendingState.value as List<Draft>

    @Test
    fun draftsAreKeptInSessionsJsonAndComeBackOnTheNextStart() {
        val repository = drafts()
        // A first run writes one current draft at once.
        val first = repository.playbackState.value as Draft
        assertEquals(0, JSONObject(sessionsFile.readText()).getInt("current"))
        Thread.sleep(2)
        val second = repository.currentState
        Thread.sleep(2)
        val third = repository.currentState
        File(second.dir, "clip.mp4").apply { parentFile!!.mkdirs() }.writeText("frames")
        // Deleting a draft that isn't current keeps the current one, saves, then removes its folder.
        repository.addState(second)
        assertFalse(second.dir.exists())
        assertEquals(listOf(first.creationTimestampMs, third.creationTimestampMs), repository.all().map { it.creationTimestampMs })
        stopKoin()

        val restarted = drafts()
        assertEquals(listOf(first.creationTimestampMs, third.creationTimestampMs), restarted.all().map { it.creationTimestampMs })
        assertTrue((restarted.playbackState.value as Draft).hasSameCreationTime(first))
    }
}
