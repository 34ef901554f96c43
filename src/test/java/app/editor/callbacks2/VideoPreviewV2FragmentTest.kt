/*
 * Opens VideoPreviewV2Fragment in a host activity that implements its OnActionCallback and counts
 * onPreviewFinished calls. open starts Koin through EditorInitializer and builds its own
 * PlayerStateHelper and EffectsManager over a faked player. It loads them into Koin, starts an
 * editor session with one clip of the given length, then adds the fragment on the back stack. One
 * test checks that next reaches the host and back leaves the preview. The other checks that a 500
 * ms clip is refused with a toast and the preview popped.
 */
package app.editor.callbacks2

import android.net.Uri
import android.os.Looper
import android.util.Size
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import app.analytics2.ExternalEventDispatcher
import app.background.EditorMode
import app.captions2.PlayerStateHelper
import app.dispatch.ResolutionCalculator
import app.editor.EditorAREffectHandler
import app.editor2.EditorEffects
import app.effects.pool.EffectRendererFactory
import app.effects.pool.EffectRendererPool
import app.effects.pool.VideoPlayer
import app.effects6.TimelineBaseViewModelTest.Companion.fake
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.veui.data.session.EditorSession
import com.fenriro.sdk.veui.domain.EffectsManager
import editor.EditorInitializer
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
import org.robolectric.shadows.ShadowToast

/**
 * The V2 preview over a draft's clips, entered as after a good licence (Koin started through
 * EditorInitializer) and hosted by an activity that takes its OnActionCallback.
 */
@RunWith(RobolectricTestRunner::class)
class VideoPreviewV2FragmentTest {

    /**
     * The count shows whether, and how often, next reached the host.
     */
    class Host : FragmentActivity(), VideoPreviewV2Fragment.OnActionCallback {
        var finished = 0
        override fun onPreviewFinished() {
            finished++
        }
    }

    @After
    fun stop() {
        // Koin's context is global, so stopping it lets the next test's startKoin in open run.
        stopKoin()
    }

    /** Opens the preview on a draft with one clip of [clipMs], over a prepared player. */
    private fun open(clipMs: Long): Pair<Host, VideoPreviewV2Fragment> {
        val context = RuntimeEnvironment.getApplication()
        val koin = startKoin(EditorInitializer(context)).koin
        // The fake answers true to isInitialized and null to every other call.
        val player = fake<VideoPlayer> { name, _ -> if (name == "isInitialized") true else null }
        val preview = PlayerStateHelper(
            EffectRendererPool(object : EffectRendererFactory {
                override fun getController() = player
            }),
            koin.get(), fake<ResolutionCalculator> { name, _ -> if (name == "sizeFor") Size(360, 640) else null }
        )
        preview.preparePlayer(null, null)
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
        // Loaded after startKoin, these singles are the ones Koin hands out for these two types,
        // so the fragment gets this preview and these effects.
        koin.loadModules(listOf(module {
            single { preview }
            single { effects }
        }))
        val clip = VideoRecordRange(
            durationMs = clipMs, speed = 1f, sourceUri = Uri.parse("file:///clip.mp4"),
            type = EditorMode.GALLERY, pipApplied = false, containsAudio = true
        )
        // The session is started before the fragment is added, so the preview opens over this
        // clip.
        session.startEditorSessionV2(listOf(clip))

        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
        val screen = VideoPreviewV2Fragment()
        // Adding to the back stack is what lets leaving the preview show as a back-stack count of
        // 0.
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, screen).addToBackStack(null).commit()
        shadowOf(Looper.getMainLooper()).idle()
        return host to screen
    }

    @Test
    fun nextReachesTheHostAndBackLeavesThePreview() {
        val (host, screen) = open(clipMs = 10_000L)

        screen.binding.nextButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // One click on next makes exactly one finish.
        assertEquals(1, host.finished)

        screen.binding.backButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Back pops the preview's back-stack entry.
        assertEquals(0, host.supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun clipsOutOfTheEditorsLimitsGoBackWithTheReason() {
        // A 500 ms clip falls outside the editor's limits.
        val (host, screen) = open(clipMs = 500L)

        screen.binding.nextButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // A refused clip never reaches the host, and the preview is popped instead.
        assertEquals(0, host.finished)
        assertEquals(0, host.supportFragmentManager.backStackEntryCount)
        // Only the start of the toast's text is checked.
        assertEquals(true, ShadowToast.getTextOfLatestToast()?.startsWith("The video is too short"))
    }
}
