package editorui

import android.os.ParcelUuid
import androidx.fragment.app.FragmentActivity
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Screen
import com.fenriro.sdk.veui.ui.editor.v2.clip
import editor3.EditorFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * The V2 editor screen's Next button, entered as after a good licence (Koin started through
 * EditorInitializer), on a draft of two clips over a stand-in player.
 */
@RunWith(RobolectricTestRunner::class)
class EditorV2NextTest {

    /** The flow activity's part: it hosts the screen and counts the times the editing is finished. */
    class Host : FragmentActivity(), EditorFragment.OnActionCallback {
        var finished = 0

        override fun onTrackAdjusted(audioUuid: ParcelUuid, edit: Boolean) = Unit

        override fun onEditingFinished() {
            finished++
        }
    }

    @After
    fun stop() {
        stopKoin()
    }

    @Test
    fun nextWritesTheClipsToTheSessionAndTheHostGoesOn() {
        val editor = EditorV2Screen(Host::class.java, listOf(3000L, 2000L))
        val screen = editor.screen

        // A clip from the gallery joins the timeline, then Next.
        screen.addVideoRanges(listOf(clip(1000L)))
        editor.idle()
        screen.binding.editorNextButton.performClick()
        editor.idle()

        // The draft's session now holds the three clips, and the host was told to go on, once.
        val session = editor.session
        editor.awaitOnMain { session.editorSessionV2?.playlist?.sources?.size == 3 }
        assertEquals(3, session.editorSessionV2?.playlist?.sources?.size)
        assertEquals(1, editor.host.finished)
    }
}
