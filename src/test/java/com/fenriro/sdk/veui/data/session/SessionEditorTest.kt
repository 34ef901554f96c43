package com.fenriro.sdk.veui.data.session

import android.net.Uri
import app.background.EditorMode
import app.session2.SessionFileProvider
import app.video.resolution.ScreenType
import app.video.resolution.VideoRecordRange
import editor.EditorInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SessionEditorTest {

    @After
    fun stopEditor() = stopKoin()

    /** The session as the editor takes it from Koin, after a good licence. */
    private fun session() = startKoin(EditorInitializer(RuntimeEnvironment.getApplication())).koin.get<EditorSession>()

    private fun range(name: String, from: Long, to: Long) = VideoRecordRange(
        durationMs = 5000, speed = 1f, sourceUri = Uri.parse("file:///$name.mp4"), playFromMs = from, playToMs = to,
        type = EditorMode.CAMERA, pipApplied = false, containsAudio = true,
    )

    @Test
    fun theTrimmedClipsAndTheEditorSessionAreSavedAndRestored() {
        val session = session()
        session.saveTrimmerSession(listOf(range("a", 0, 1000), range("b", 500, 2500)), emptyList())
        session.entryPoint = ScreenType.TRIMMER
        val editor = session.startEditorSessionV2(listOf(range("a", 0, 1000)))
        stopKoin()

        // A new start reads them back from session.txt in the session folder.
        val restored = session()
        assertSame(restored, GlobalContext.get().get<SessionFileProvider>())
        assertEquals(listOf(0L to 1000L, 500L to 2500L), restored.finalState!!.videoRecords.map { it.getStartTime() to it.getEndTime() })
        assertEquals(ScreenType.TRIMMER, restored.entryPoint)
        val editorSession = restored.editorSessionV2!!
        assertEquals(editor.playlist.sources, editorSession.playlist.sources)
        // A new editor session keeps the clips' sound when a camera clip recorded some.
        assertEquals(1.0f, editorSession.editorEffectsParams.videoVolume)

        // Clearing the editor session keeps the trimmed clips and entry point, drops the editor's.
        restored.clearEditorSession()
        assertNull(restored.editorSessionV2)
        assertEquals(2, restored.finalState!!.videoRecords.size)
        assertEquals(ScreenType.TRIMMER, restored.entryPoint)
    }
}
