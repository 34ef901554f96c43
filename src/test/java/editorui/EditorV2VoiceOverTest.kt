package editorui

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Screen
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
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
        val editor = EditorV2Screen(FragmentActivity::class.java, listOf(3000L, 2000L))
        val screen = editor.screen
        val effects = editor.effects
        val viewModel = screen.viewModel

        // Started where the player stands, 1 s in: a voice clip grows there while the microphone records.
        viewModel.seekTo(1000L, true)
        editor.idle()
        screen.binding.voiceRecordButton.performClick()
        editor.idle()
        assertEquals(true, viewModel.voiceRecorder.isRecording.value)
        val growing = effects.buildEffectList(withoutButtons = true).single() as EditorMusicEffect
        assertEquals(MusicEffectType.VOICE, growing.type)
        assertEquals(1000L, growing.startOnTimelineMs)
        editor.awaitOnMain { viewModel.voiceRecorder.recorder.getPcmData().size >= 4 * 960 }

        // Stopped at 2.5 s (the button takes one tap per 3 ms).
        viewModel.player.playerPositionFlow.value = 2500L
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        screen.binding.voiceRecordButton.performClick()
        editor.awaitOnMain { viewModel.history.undoStack.isNotEmpty() }

        assertEquals(false, viewModel.voiceRecorder.isRecording.value)
        val track = viewModel.history.undoStack.single().effect as EditorMusicEffect
        assertEquals(growing.uuid, track.uuid)
        assertEquals(1000L, track.startOnTimelineMs)
        assertEquals(1500L, track.effectDurationMs)
        assertTrue(File(track.playUri.path!!).exists())
    }
}
