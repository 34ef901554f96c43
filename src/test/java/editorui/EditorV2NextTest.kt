package editorui

import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelUuid
import app.cover.ExtendedCoverImageFragment
import app.effects.pool.EffectRendererFactory
import app.effects.pool.EffectRendererPool
import app.effects.pool.VideoPlayer
import app.effects6.TimelineBaseViewModelTest.Companion.fake
import androidx.fragment.app.FragmentActivity
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Screen
import com.fenriro.sdk.veui.ui.editor.v2.clip
import editor3.EditorFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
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

    @Test
    fun nextInTheFlowSetsTheExportOfTheTimelineAndTheCoversFrameLeadsToTheExportsStart() {
        // The pool's player, the editor's and the cover's: the cover's frame is what it draws when asked.
        var frames: VideoPlayer.FrameListener? = null
        val player = fake<VideoPlayer> { name, args ->
            when (name) {
                "isInitialized" -> true
                "setCallback" -> { frames = args[0] as VideoPlayer.FrameListener?; null }
                "captureFrame" -> { frames!!.onFrame(Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888)); null }
                else -> null
            }
        }
        // The flow activity hosts the screen; behind the licence it has its view model.
        val editor = EditorV2Screen(WelveFenActivity::class.java, listOf(3000L, 2000L), player)
        val flow = editor.host.apply { viewModel = getViewModel() }
        loadKoinModules(module { single { EffectRendererPool(object : EffectRendererFactory { override fun getController() = player }) } })

        // Next: the export's parameters hold the timeline's clips, and the cover screen opens on them.
        editor.screen.binding.editorNextButton.performClick()
        editor.idle()
        val params = flow.viewModel.exportSession.getExportParams()!!
        assertEquals(editor.clips.map { it.sourceUri }, params.videoRanges.data.map { it.sourceUri })
        val cover = flow.supportFragmentManager.findFragmentByTag("CoverFragment") as ExtendedCoverImageFragment

        // The cover's done: its frame is saved and handed to the flow, which keeps it and goes on
        // to the export's start, where the export's own licence (unknown here) stops it.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(500))
        cover.binding.extendedCoverImageDoneButton.performClick()
        val stop = assertThrows(Throwable::class.java) { editor.idle() }
        assertTrue(generateSequence(stop) { it.cause }.last().message!!.startsWith("SDK License is unknown!"))
        assertNotEquals(Uri.EMPTY, params.coverUri)
    }
}
