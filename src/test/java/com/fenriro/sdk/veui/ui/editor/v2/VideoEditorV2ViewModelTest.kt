package com.fenriro.sdk.veui.ui.editor.v2

import android.net.Uri
import android.os.Looper
import android.os.ParcelUuid
import android.util.Size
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
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel.ViewState
import editor.EditorInitializer
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The V2 editor's model over a draft's clips, entered as after a good licence (Koin started
 * through EditorInitializer), over a prepared stand-in player.
 */
@RunWith(RobolectricTestRunner::class)
class VideoEditorV2ViewModelTest {

    @After
    fun stop() {
        stopKoin()
    }

    private fun clip(durationMs: Long) = VideoRecordRange(
        durationMs = durationMs, speed = 1f, sourceUri = Uri.parse("file:///clip$durationMs.mp4"),
        type = EditorMode.GALLERY, pipApplied = false, containsAudio = true
    )

    @Test
    fun theEditorOpensOnTheDraftsClipsPlaysThemAndAddsAndDeletesASticker() {
        val context = RuntimeEnvironment.getApplication()
        val koin = startKoin(EditorInitializer(context)).koin
        val calls = mutableListOf<String>()
        val played = mutableListOf<List<*>>()
        val player = fake<VideoPlayer> { name, args ->
            calls += name
            if (name == "setVideoRanges") played += args[1] as List<*>
            if (name == "isInitialized") true else null
        }
        val playerState = PlayerStateHelper(
            EffectRendererPool(object : EffectRendererFactory {
                override fun getController() = player
            }),
            koin.get(), fake<ResolutionCalculator> { name, _ -> if (name == "sizeFor") Size(360, 640) else null }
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
        }), allowOverride = true)
        val clips = listOf(clip(3000L), clip(2000L))
        session.startEditorSessionV2(clips)
        val editor = koin.get<VideoEditorV2ViewModel>()

        editor.prepare(null)
        editor.togglePlayback()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(clips.map { it.sourceUri }, editor.videoRanges.map { it.sourceUri })
        assertEquals(listOf(clips.map { it.sourceUri }), played.map { list -> list.map { (it as VideoRecordRange).sourceUri } })
        assertEquals(true, calls.contains("play"))
        assertEquals(true, playerState.playingState.value)

        val sticker = ObjectEffect.StickerEffect(
            ParcelUuid(UUID.randomUUID()), 1000L, 2000L, 0,
            ObjectEffectCoordinatesParams(100f, 200f, 200f, 200f, 1f, 0f),
            Uri.parse("file:///sticker.png"), "sticker", ""
        )
        assertEquals(true, EffectAddAction(null, sticker, editor).invoke())
        assertEquals(ViewState.AddStickerState, editor.viewState.value)
        assertEquals(sticker, effects.getSelectedEffect())
        assertEquals(listOf(sticker.uuid), effects.buildEffectList().map { it.uuid })

        // Undone with no effect to put back: the sticker goes and the editor is back at its start.
        SelectEffectAction(sticker, null, editor).invoke()
        assertEquals(ViewState.DefaultState, editor.viewState.value)
        assertEquals(null, effects.getSelectedEffect())
        assertEquals(emptyList<Any>(), effects.buildEffectList().map { it.uuid })
    }
}
