/*
 * Robolectric tests that drive VoiceRecorderHelper through a whole voice-over take. The shadowed
 * microphone fills every buffer with the same sample, and Koin is started from EditorInitializer
 * before each test and stopped after it. helper() wires the helper to a fake player whose calls
 * are logged in playerCalls. start() acts as the record button and waits until enough PCM has
 * arrived; each test then calls stopRecording and uses awaitOnMain to run the main looper until
 * the helper's results reach the timeline. One test checks the WAV track that takes the clip's
 * place, and the other checks that a 250 ms take is undone.
 */
package app.captions2

import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import android.os.ParcelUuid
import android.util.Size
import androidx.lifecycle.MutableLiveData
import app.analytics2.ExternalEventDispatcher
import app.background.MediaDurationReader
import app.dispatch.ResolutionCalculator
import app.editor.EditorAREffectHandler
import app.editor.ErrorListener
import app.editor.StickerRepository
import app.editor.VoiceRecorder
import app.editor2.EditorEffects
import app.effects.pool.EffectRendererFactory
import app.effects.pool.EffectRendererPool
import app.effects.pool.VideoPlayer
import app.effects6.TimelineBaseViewModelTest.Companion.fake
import app.network.MediaFileStore
import aspect.AspectsSource
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.data.session.EditorSession
import com.fenriro.sdk.veui.domain.EffectsManager
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import editor.EditorInitializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.util.UUID

/** A voice-over recorded over the editor's preview and put on the timeline as a WAV track. */
@RunWith(RobolectricTestRunner::class)
class VoiceRecorderHelperTest {

    /**
     * A getter, so each use reads the application Robolectric set up for the running test.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    private lateinit var koin: Koin
    /**
     * Each call to the fake VideoPlayer, as its name or as its name followed by the comma-joined
     * arguments; the tests search it for entries such as "setVolume 0.0" and "pause". JUnit makes
     * a new instance per test, so the log starts empty each time.
     */
    private val playerCalls = mutableListOf<String>()

    @Before
    fun startEditor() {
        // Each sample the microphone gives is 0x0102, little-endian.
        ShadowAudioRecord.setSourceProvider {
            object : ShadowAudioRecord.AudioRecordSource {
                override fun readInByteArray(data: ByteArray, offset: Int, size: Int, block: Boolean): Int {
                    // Each read waits a little, so PCM builds up over time rather than all at
                    // once.
                    Thread.sleep(2)
                    // Every byte pair is written as 2 then 1; the WAV test expects these two bytes
                    // at offset 44, the first sample after the header.
                    for (i in 0 until size step 2) { data[i] = 2; data[i + 1] = 1 }
                    // Reports the whole request as read, so the recorder never sees a short read.
                    return size
                }
            }
        }
        // The microphone source is set before Koin starts the editor; koin is kept for the gets in
        // helper().
        koin = startKoin(EditorInitializer(context)).koin
    }

    @After
    fun stopEditor() {
        // Both the source and Koin are global, and startKoin fails if Koin is already running, so
        // both are reset for the next test.
        ShadowAudioRecord.clearSource()
        stopKoin()
    }

    /** The helper over the editor's own recorder and effects, with a prepared preview player. */
    private fun helper(): VoiceRecorderHelper {
        // The player reports itself initialized and returns null for every other call, logging
        // each call on the way.
        val player = fake<VideoPlayer> { name, args ->
            playerCalls += if (args.isEmpty()) name else "$name ${args.joinToString()}"
            if (name == "isInitialized") true else null
        }
        // The pool's factory always hands out the player above, and the resolution calculator
        // answers sizeFor with 360x640.
        val preview = PlayerStateHelper(
            EffectRendererPool(object : EffectRendererFactory {
                override fun getController() = player
            }),
            fake(), fake<ResolutionCalculator> { name, _ -> if (name == "sizeFor") Size(360, 640) else null }
        )
        // The setVolume calls that start() and stopRecording make on the preview go through this
        // player, and the tests look for them in playerCalls.
        preview.preparePlayer(null, null)
        // The AR masks and the licensed effects play no part in a voice-over: none are listed.
        val arEffects = EditorAREffectHandler(
            context,
            fake { name, _ -> if (name == "getEffectsLiveData") MutableLiveData<Any>() else null },
            fake(), fake(), fake(), ExternalEventDispatcher(fake())
        )
        // Built from Koin's singletons, but with a new EditorEffects and the handler above.
        val effects = EffectsManager(
            context, EditorEffects(), arEffects, koin.get<AspectsSource>(), koin.get<MediaDurationReader>(),
            koin.get<StickerRepository>(), koin.get<EditorSession>(), koin.get<MediaFileStore>()
        )
        return VoiceRecorderHelper(context, koin.get<VoiceRecorder>(), preview, effects)
    }

    /** What the record button does first: a request, the microphone on, the growing clip on row 1. */
    private fun start(helper: VoiceRecorderHelper, startMs: Long): ParcelUuid {
        // One id ties the request, the growing clip and the finished track together; the first
        // test expects the track to carry it.
        val uuid = ParcelUuid(UUID.randomUUID())
        // The 1 and startMs come back as the finished track's timelineIndex and startOnTimelineMs
        // (1 and 1000 in the first test).
        helper.request = VoiceRecorderHelper.Request(1, uuid, startMs)
        helper.isRecording.value = true
        // The recorder is prepared before it starts, and it is given a 60_000 limit.
        helper.recorder.prepare(fake<ErrorListener>())
        helper.recorder.startRecording(60_000) {}
        // A 300 ms VOICE clip with an empty play URI stands on the timeline while recording;
        // stopRecording replaces it or removes it.
        val clip = EditorMusicEffect(
            uuid, Uri.EMPTY, 300L, 0L, startMs, volume = 1f, timelineIndex = 1, playUri = Uri.EMPTY,
            normalSpeedEffectDurationMs = 300L, fadeEffect = FadeEffect.EMPTY, sourceTitle = "", sourceDurationMs = 300L,
            type = MusicEffectType.VOICE
        )
        helper.editor.audioEffects.add(clip)
        // Adding the clip to audioEffects alone would not put it in the timeline list;
        // notifyContent publishes it, and both tests then look at that list.
        helper.editor.notifyContent(helper.editor.buildEffectList(listOf(clip), true), true)
        // Sends "setVolume 0.0" to the player, which the first test checks.
        helper.muteAudio(true)
        val end = System.currentTimeMillis() + 30000
        // 4 × 960 bytes is 960 frames of 16-bit stereo, or 20 ms at 48 kHz; the WAV test expects
        // more than this after the 44-byte header.
        while (helper.recorder.getPcmData().size < 4 * 960) {
            check(System.currentTimeMillis() < end) { "the microphone gave nothing" }
            Thread.sleep(5)
        }
        return uuid
    }

    /**
     * Results of stopRecording arrive through the main looper, so each pass runs its queued tasks
     * before checking again; it gives up after 30 s.
     */
    private fun awaitOnMain(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "nothing came" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * The position passed to stopRecording is 2500 against a start of 1000, so the take lasts 1500
     * ms.
     */
    @Test
    fun stoppingWritesTheTakeAsAWavTrackInPlaceOfTheGrowingClip() {
        val helper = helper()
        val uuid = start(helper, 1000L)
        // Muting happened in start(), before any stop.
        assertTrue("setVolume 0.0" in playerCalls)
        var done: EditorMusicEffect? = null

        // The track is handed over before its sound wave is read: the decoder's stand-in is given the new file then.
        helper.stopRecording(CoroutineScope(SupervisorJob()), MutableLiveData(2500L)) {
            // The callback keeps the track and gives the extractor a 1_500_000 µs (1500 ms) audio
            // track at the track's new file.
            done = it
            ShadowMediaExtractor.addTrack(
                DataSource.toDataSource(context, it.playUri, null),
                MediaFormat.createAudioFormat("audio/raw", 48000, 2).apply { setLong(MediaFormat.KEY_DURATION, 1_500_000L) },
                ByteArray(16)
            )
        }
        // isRecording is false as soon as stopRecording returns, before anything is awaited.
        assertFalse(helper.isRecording.value!!)
        // The preview plays at the session's video volume again.
        assertTrue("setVolume 1.0" in playerCalls)
        // Waits until a music effect's play URI has the file scheme, which means the WAV has
        // replaced the empty URI.
        awaitOnMain { helper.editor.buildEffectList(withoutButtons = true).any { (it as? EditorMusicEffect)?.playUri?.scheme == "file" } }

        // By now the callback has set done.
        val track = done!!
        assertEquals(uuid, track.uuid)
        assertEquals(MusicEffectType.VOICE, track.type)
        assertEquals(1000L, track.startOnTimelineMs)
        // 1500 ms is both 2500 − 1000 and the extractor's 1_500_000 µs.
        assertEquals(1500L, track.effectDurationMs)
        assertEquals(1, track.timelineIndex)
        assertEquals("Voiceover", track.sourceTitle)
        // A 44-byte header before the 16-bit stereo samples at 48 kHz.
        val wav = File(track.playUri.path!!)
        val bytes = wav.readBytes()
        assertEquals("RIFF", String(bytes, 0, 4))
        assertEquals("WAVE", String(bytes, 8, 4))
        assertTrue(bytes.size > 44 + 4 * 960)
        assertEquals(listOf<Byte>(2, 1), bytes.slice(44..45))
        // The timeline holds the track, not the growing clip, and the request is spent.
        val onTimeline = helper.editor.buildEffectList(withoutButtons = true).single() as EditorMusicEffect
        assertEquals(track.playUri, onTimeline.playUri)
        assertNull(helper.request)
        assertTrue(wav.exists())
    }

    /**
     * The position 1250 against a start of 1000 gives 250 ms, which is under 300, so no track is
     * made.
     */
    @Test
    fun aTakeShorterThan300MsIsRolledBack() {
        val helper = helper()
        start(helper, 1000L)

        // The callback fails the test if it is called at all.
        helper.stopRecording(CoroutineScope(SupervisorJob()), MutableLiveData(1250L)) { error("no track for 250 ms") }
        // Clearing the request is the sign that the rollback has run.
        awaitOnMain { helper.request == null }

        // The growing clip that start() added is gone.
        assertTrue(helper.editor.buildEffectList(withoutButtons = true).isEmpty())
        // The preview player was paused as part of the rollback.
        assertTrue("pause" in playerCalls)
    }
}
