package app.editor.callbacks2

import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.ParcelUuid
import android.util.Size
import androidx.lifecycle.MutableLiveData
import app.analytics2.ExternalEventDispatcher
import app.background.EditorMode
import app.background.SoundRawData
import app.captions2.PlayerStateHelper
import app.dispatch.ResolutionCalculator
import app.editor.EditorAREffectHandler
import app.editor2.EditorEffects
import app.effects.pool.EffectRendererFactory
import app.effects.pool.EffectRendererPool
import app.effects.pool.VideoPlayer
import app.effects6.TimelineBaseViewModelTest.Companion.fake
import app.video.resolution.ScreenType
import app.video.resolution.VideoRecordRange
import com.facebook.react.bridge.ReactApplicationContext
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.data.session.EditorSession
import com.fenriro.sdk.veui.domain.EffectsManager
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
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
import java.util.UUID

/**
 * The adjust-audio screen over a draft with a 10 s clip and a music track, opened by the flow
 * activity's onTrackAdjusted, entered as after a good licence (Koin started through
 * EditorInitializer): the part of the track picked on the cut view
 * reaches the editor's effects, the player and the saved draft, and cancel puts the old start back.
 */
@RunWith(RobolectricTestRunner::class)
class AdjustAudioFragmentTest {

    @After
    fun stop() {
        stopKoin()
    }

    private lateinit var effects: EffectsManager
    private lateinit var session: EditorSession
    private var playedMusic: List<*>? = null
    private lateinit var activity: WelveFenActivity

    /** Opens the screen on a draft with a 10 s clip and a track of 4 s from 1 s into its song. */
    private fun open(edit: Boolean, waveData: SoundRawData? = null): AdjustAudioFragment {
        val context = RuntimeEnvironment.getApplication()
        val koin = startKoin(EditorInitializer(context)).koin
        session = koin.get<EditorSession>()
        // A prepared player, at the size the licence would cap, and an effects manager whose AR
        // effects, which play no part in a music track, are stand-ins.
        val player = fake<VideoPlayer> { name, args ->
            if (name == "setMusicEffects") playedMusic = args[0] as List<*>
            if (name == "isInitialized") true else null
        }
        val preview = PlayerStateHelper(
            EffectRendererPool(object : EffectRendererFactory {
                override fun getController() = player
            }),
            koin.get(), fake<ResolutionCalculator> { name, _ -> if (name == "sizeFor") Size(360, 640) else null }
        )
        val arEffects = EditorAREffectHandler(
            context,
            fake { name, _ -> if (name == "getEffectsLiveData") MutableLiveData<Any>() else null },
            fake(), fake(), fake(), ExternalEventDispatcher(fake())
        )
        effects = EffectsManager(
            context, EditorEffects(), arEffects, koin.get(), koin.get(), koin.get(), session, koin.get()
        )
        koin.loadModules(listOf(module {
            single { preview }
            single { effects }
        }))

        val clip = VideoRecordRange(
            durationMs = 10_000L, speed = 1f, sourceUri = Uri.parse("file:///clip.mp4"),
            type = EditorMode.GALLERY, pipApplied = false, containsAudio = true
        )
        effects.editorState = session.startEditorSessionV2(listOf(clip))
        val uuid = ParcelUuid(UUID.randomUUID())
        val track = EditorMusicEffect(
            uuid, Uri.parse("file:///song.mp3"), 4000L, 1000L, 2000L, volume = 1f, timelineIndex = 1,
            playUri = Uri.parse("file:///song.mp3"), normalSpeedEffectDurationMs = 4000L,
            fadeEffect = FadeEffect.EMPTY, sourceTitle = "song", sourceDurationMs = 30_000L,
            type = MusicEffectType.TRACK, waveData = waveData
        )
        effects.audioEffects.add(track)
        effects.notifyContent(listOf(track), true)

        // The flow activity, from the intent that opens it; behind the licence its screens show,
        // and the V2 editor hands it the track to adjust.
        val intent = WelveFenActivity.createIntent(ReactApplicationContext(context), entryPoint = ScreenType.CAMERA, bundle = Bundle())
        activity = Robolectric.buildActivity(WelveFenActivity::class.java, intent).setup().get()
        activity.showFragmentContainer()
        activity.onTrackAdjusted(uuid, edit)
        shadowOf(Looper.getMainLooper()).idle()

        return activity.supportFragmentManager.findFragmentByTag("VEV2AdjustAudio") as AdjustAudioFragment
    }

    @Test
    fun theCutPicksWhereTheTrackStartsAndCancelPutsItBack() {
        val screen = open(edit = true)

        // The cut view reports the part of the track the user moved it to: from 5 s on.
        screen.onSelectionChanged(5000L, 10_000L, true)
        shadowOf(Looper.getMainLooper()).idle()

        val moved = effects.buildEffectList(withoutButtons = true).single() as EditorMusicEffect
        assertEquals(5000L, moved.startOnSourceMs)
        // The player plays the moved track, and the draft keeps the new start.
        assertEquals(listOf(moved), playedMusic)
        assertEquals(5000L, session.editorSessionV2!!.editorEffectsParams.musics.single().startOnSourceMs)

        screen.binding.bottomActionsView.cancelView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val restored = effects.buildEffectList(withoutButtons = true).single() as EditorMusicEffect
        assertEquals(1000L, restored.startOnSourceMs)
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
    }

    // Three samples make one block, fewer than the cut view shows: the wave keeps that one.
    @Test
    fun aShortSoundsWaveKeepsTheBlocksItHas() {
        val screen = open(edit = true, waveData = SoundRawData(1000, 1, listOf<Short>(100, -200, 300)))
        screen.viewModel.waveform.value = null

        screen.onVisibleCountChanged(50)
        val start = System.currentTimeMillis()
        while (screen.viewModel.waveform.value == null && System.currentTimeMillis() - start < 30000) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf(200f), screen.viewModel.waveform.value)
    }

    @Test
    fun cancelTakesANewTrackOffTheTimeline() {
        val screen = open(edit = false)
        screen.onSelectionChanged(5000L, 10_000L, true)
        shadowOf(Looper.getMainLooper()).idle()

        screen.binding.bottomActionsView.cancelView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(emptyList<Any>(), effects.buildEffectList(withoutButtons = true))
    }
}
