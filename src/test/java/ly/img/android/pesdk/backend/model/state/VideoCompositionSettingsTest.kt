/*
 * Checks how VideoCompositionSettings times its parts and how its history behaves. Added parts
 * play back to back, a move recomputes every start time, and undo restores both order and timings,
 * back to an empty list whose save state reports no change. The parts are VideoPart objects over
 * file uris, trimmed to whole seconds; no media is read.
 */
package ly.img.android.pesdk.backend.model.state

import android.net.Uri
import app.state.events.SettingsList
import editor.EditorType
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import media.VideoPart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The composition's rules: where each part plays, moves and the history. */
@RunWith(RobolectricTestRunner::class)
class VideoCompositionSettingsTest {

    /**
     * Only the trim end is set, so with the trim start at 0 each part lasts the given seconds.
     */
    private fun part(name: String, seconds: Long) = VideoPart(VideoSource.create(Uri.parse("file:///$name.mp4")))
        .apply { trimEndInNanoseconds = seconds * SECOND }

    @Test
    fun partsPlayOneAfterAnotherAndAMoveOrAnUndoPlacesThemAgain() {
        val stateHandler = StateHandler(RuntimeEnvironment.getApplication(), EditorType.VESDK, SettingsList(EditorType.VESDK))
        val settings = stateHandler[VideoCompositionSettings::class]
        val history = stateHandler[HistoryState::class]
        val saveState = stateHandler[EditorSaveState::class]
        val (a, b, c) = listOf(part("a", 1), part("b", 2), part("c", 3))
        // Recording before anything is added makes the empty composition the first undo point on
        // level 1.
        history.recordHistory(1, arrayOf(VideoCompositionSettings::class.java))

        listOf(a, b, c).forEach(settings::addSource)
        assertEquals(listOf(a, b, c), settings.videoList)
        // Start times are running sums of the lengths: 0, 1 s, then 1 + 2 = 3 s.
        assertEquals(listOf(0L, 1 * SECOND, 3 * SECOND), settings.videoList.map { it.presentationStartInNanoseconds })
        assertTrue(saveState.hasChangedSettings(true))
        history.recordHistory(1, arrayOf(VideoCompositionSettings::class.java))

        // With c moved first the starts become 0, 3 s and 3 + 1 = 4 s.
        settings.moveVideo(c, 0)
        assertEquals(listOf(c, a, b), settings.videoList)
        assertEquals(listOf(0L, 3 * SECOND, 4 * SECOND), settings.videoList.map { it.presentationStartInNanoseconds })
        settings.moveVideo(a, 2)
        history.recordHistory(1, arrayOf(VideoCompositionSettings::class.java))
        // Both moves happened between two recordings, so one undo returns to the a, b, c state
        // recorded before them; c, a, b is skipped.
        history.undo(1)
        assertEquals(listOf(a, b, c), settings.videoList)
        assertEquals(listOf(0L, 1 * SECOND, 3 * SECOND), settings.videoList.map { it.presentationStartInNanoseconds })
        // The second undo reaches the empty state recorded first, and the save state then reports
        // no change.
        history.undo(1)
        assertEquals(emptyList<VideoPart>(), settings.videoList)
        assertFalse(saveState.hasChangedSettings(true))
    }

    private companion object {
        /**
         * Nanoseconds in one second.
         */
        const val SECOND = 1_000_000_000L
    }
}
