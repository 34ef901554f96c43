package com.fenriro.sdk.veui.ui.editor.v2

import android.net.Uri
import android.os.Looper
import android.util.Size
import android.view.View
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

/**
 * The V2 editor screen, entered as after a good licence (Koin started through EditorInitializer),
 * opened as the flow activity opens it: on the editor session started from the draft's clips.
 */
@RunWith(RobolectricTestRunner::class)
class EditorV2FragmentTest {

    @After
    fun stop() {
        stopKoin()
    }

    private fun clip(durationMs: Long) = VideoRecordRange(
        durationMs = durationMs, speed = 1f, sourceUri = Uri.parse("file:///clip$durationMs.mp4"),
        type = EditorMode.GALLERY, pipApplied = false, containsAudio = true
    )

    @Test
    fun theScreenOpensOnTheDraftsClipsAndItsUndoButtonTakesAddedClipsOutAgain() {
        val context = RuntimeEnvironment.getApplication()
        val koin = startKoin(EditorInitializer(context)).koin
        // The player: a stand-in for the decoder, which hears the clips it is given.
        val played = mutableListOf<List<Uri>>()
        val player = fake<VideoPlayer> { name, args ->
            if (name == "setVideoRanges") played += (args[1] as List<*>).map { (it as VideoRecordRange).sourceUri }
            if (name == "isInitialized") true else null
        }
        // The sizes the licence's resolution decides, as behind a good licence (HD).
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

        // As the flow activity opens it: the session started from the draft's clips, then the screen.
        val clips = listOf(clip(3000L), clip(2000L))
        val screen = EditorV2Fragment.newInstance(EditorArgsV2(session.startEditorSessionV2(clips), true, false))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, screen, "VEV2EditorFragment").commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val sources = clips.map { it.sourceUri }
        assertEquals(sources, screen.viewModel.videoRanges.map { it.sourceUri })
        assertEquals(sources, played.last())

        // Clips from the gallery come in at the timeline's end, in the player too; the undo button shows.
        val added = clip(1000L)
        screen.addVideoRanges(listOf(added))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(sources + added.sourceUri, screen.viewModel.videoRanges.map { it.sourceUri })
        assertEquals(sources + added.sourceUri, played.last())
        assertEquals(View.VISIBLE, screen.binding.undoView.visibility)

        // The screen's undo button takes them out again, in the timeline and in the player.
        screen.binding.undoView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(sources, screen.viewModel.videoRanges.map { it.sourceUri })
        assertEquals(sources, played.last())
    }
}
