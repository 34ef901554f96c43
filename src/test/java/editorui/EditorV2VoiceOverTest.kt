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
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment
import editor.EditorInitializer
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord

/**
 * The V2 editor screen's record button, entered as after a good licence (Koin started through
 * EditorInitializer), on a draft of two clips over a stand-in player and a stand-in microphone.
 */
@RunWith(RobolectricTestRunner::class)
class EditorV2VoiceOverTest {

    @After
    fun stop() {
        ShadowAudioRecord.clearSource()
        stopKoin()
    }

    private fun clip(durationMs: Long) = VideoRecordRange(
        durationMs = durationMs, speed = 1f, sourceUri = Uri.parse("file:///clip$durationMs.mp4"),
        type = EditorMode.GALLERY, pipApplied = false, containsAudio = true
    )

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun awaitOnMain(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(5)
            idle()
        }
    }

    @Test
    fun theRecordButtonRecordsAVoiceOverFromWhereThePlayerStandsOntoTheUndoHistory() {
        // Each sample the microphone gives is 0x0102, little-endian.
        ShadowAudioRecord.setSourceProvider {
            object : ShadowAudioRecord.AudioRecordSource {
                override fun readInByteArray(data: ByteArray, offset: Int, size: Int, block: Boolean): Int {
                    Thread.sleep(2)
                    for (i in 0 until size step 2) { data[i] = 2; data[i + 1] = 1 }
                    return size
                }
            }
        }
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
        val screen = EditorV2Fragment.newInstance(EditorArgsV2(session.startEditorSessionV2(listOf(clip(3000L), clip(2000L))), true, false))
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, screen, "VEV2EditorFragment").commitNow()
        idle()
        val viewModel = screen.viewModel

        // Started where the player stands, 1 s in: a voice clip grows there while the microphone records.
        viewModel.seekTo(1000L, true)
        idle()
        screen.binding.voiceRecordButton.performClick()
        idle()
        assertEquals(true, viewModel.voiceRecorder.isRecording.value)
        val growing = effects.buildEffectList(withoutButtons = true).single() as EditorMusicEffect
        assertEquals(MusicEffectType.VOICE, growing.type)
        assertEquals(1000L, growing.startOnTimelineMs)
        awaitOnMain { viewModel.voiceRecorder.recorder.getPcmData().size >= 4 * 960 }

        // Stopped at 2.5 s (the button takes one tap per 3 ms).
        viewModel.player.playerPositionFlow.value = 2500L
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        screen.binding.voiceRecordButton.performClick()
        awaitOnMain { viewModel.history.undoStack.isNotEmpty() }

        assertEquals(false, viewModel.voiceRecorder.isRecording.value)
        val track = viewModel.history.undoStack.single().effect as EditorMusicEffect
        assertEquals(growing.uuid, track.uuid)
        assertEquals(1000L, track.startOnTimelineMs)
        assertEquals(1500L, track.effectDurationMs)
        assertTrue(File(track.playUri.path!!).exists())
    }
}
