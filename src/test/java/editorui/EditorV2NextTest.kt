package editorui

import android.net.Uri
import android.os.Looper
import android.os.ParcelUuid
import android.util.Size
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import app.analytics2.ExternalEventDispatcher
import app.background.EditorMode
import app.captions2.PlayerStateHelper
import app.dispatch.ResolutionCalculator
import app.editor.EditorAREffectHandler
import app.editor2.EditorArgsV2
import app.editor2.EditorEffects
import app.effects.pool.EffectRendererFactory
import app.effects.pool.EffectRendererPool
import app.effects.pool.VideoPlayer
import app.effects6.TimelineBaseViewModelTest.Companion.fake
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.veui.data.session.EditorSession
import com.fenriro.sdk.veui.domain.EffectsManager
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment
import editor.EditorInitializer
import editor3.EditorFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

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

    private fun clip(durationMs: Long) = VideoRecordRange(
        durationMs = durationMs, speed = 1f, sourceUri = Uri.parse("file:///clip$durationMs.mp4"),
        type = EditorMode.GALLERY, pipApplied = false, containsAudio = true
    )

    @Test
    fun nextWritesTheClipsToTheSessionAndTheHostGoesOn() {
        val context = RuntimeEnvironment.getApplication()
        val koin = startKoin(EditorInitializer(context)).koin
        val player = fake<VideoPlayer> { name, _ -> if (name == "isInitialized") true else null }
        val sizes = fake<ResolutionCalculator> { name, _ -> if (name == "sizeFor") Size(360, 640) else null }
        val playerState = PlayerStateHelper(
            EffectRendererPool(object : EffectRendererFactory {
                override fun getController() = player
            }),
            koin.get(), sizes
        )
        // The editor's effects, whose licence-gated lists play no part here, over stand-in AR effects.
        val arEffects = EditorAREffectHandler(
            context,
            fake { name, _ -> if (name == "getEffectsLiveData") MutableLiveData<Any>() else null },
            fake(), fake(), fake(), ExternalEventDispatcher(fake())
        )
        val session = koin.get<EditorSession>()
        val effects = EffectsManager(
            context, EditorEffects(), arEffects, koin.get(), koin.get(), koin.get(), session, koin.get()
        )
        koin.loadModules(listOf(module {
            single { playerState }
            single { effects }
            single { EditorEffects() }
            single { sizes }
        }), allowOverride = true)
        val clips = listOf(clip(3000L), clip(2000L))
        val screen = EditorV2Fragment.newInstance(EditorArgsV2(session.startEditorSessionV2(clips), true, false))
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, screen, "VEV2EditorFragment").commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        // A clip from the gallery joins the timeline, then Next.
        screen.addVideoRanges(listOf(clip(1000L)))
        shadowOf(Looper.getMainLooper()).idle()
        screen.binding.editorNextButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The draft's session now holds the three clips, and the host was told to go on, once.
        val end = System.currentTimeMillis() + 10_000
        while (session.editorSessionV2?.playlist?.sources?.size != 3 && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(3, session.editorSessionV2?.playlist?.sources?.size)
        assertEquals(1, host.finished)
    }
}
