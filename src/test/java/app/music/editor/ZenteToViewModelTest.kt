package app.music.editor

import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import android.util.Range
import androidx.lifecycle.viewModelScope
import app.editor2.EditorController
import app.effects.ui.TrackData
import app.zenteto.FadeSettings
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import editor.EditorInitializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import app.background.MediaDurationReader
import app.background.SoundRawData
import org.robolectric.shadows.ShadowAudioRecord
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import app.zenteto.EffectChooser
import app.zenteto.MusicEffectItemProvider
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.util.UUID

/** The music editor's model: a picked track goes onto the timeline, and its trim rescales its fade. */
@RunWith(RobolectricTestRunner::class)
class ZenteToViewModelTest {

    private val context get() = RuntimeEnvironment.getApplication()
    private lateinit var koin: Koin

    @Before
    fun startEditor() {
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
        koin = startKoin(EditorInitializer(context)).koin
    }

    @After
    fun stopEditor() {
        ShadowAudioRecord.clearSource()
        stopKoin()
    }

    /**
     * The model as GarneRexViewModelFactory builds it from the editor's Koin. The equalizer lists
     * stay behind the licence (the stand-in refuses), so the menu and the picker list none.
     */
    private fun viewModel(reader: MediaDurationReader = koin.get()) = ZenteToViewModel(
        context, koin.get(), koin.get(), koin.get(), koin.get(), koin.get(), koin.get(),
        koin.get(named("timelineDurationFormatter")), koin.get(), koin.get(named("editorVideoScaleType")),
        koin.get(), koin.get(), koin.get(), koin.get(), koin.get(named("musicTrimmerDurationFormatter")),
        MusicEffectItemProvider(arrayListOf<Any>()), koin.get(), koin.get(named("musicTrackProvider")),
        reader, koin.get(), koin.get(), koin.get(), EffectChooser(context, arrayListOf()), koin.get(),
        koin.get(), koin.get(), koin.get(), koin.get(named("garneRexExtraBundle"))
    )

    private fun awaitOnMain(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "nothing came" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun aPickedTrackIsAddedAtTheCursorAndItsTrimRescalesItsFade() {
        // A 10 s song, as the music picker hands it over.
        val song = Uri.fromFile(File(context.cacheDir, "song.wav").apply { writeBytes(ByteArray(16)) })
        ShadowMediaExtractor.addTrack(
            DataSource.toDataSource(context, song, null),
            MediaFormat.createAudioFormat("audio/raw", 48000, 2).apply { setLong(MediaFormat.KEY_DURATION, 10_000_000L) },
            ByteArray(16)
        )
        val viewModel = viewModel()
        val fade = mutableListOf<FadeSettings?>()
        viewModel.fadeSettingsMediatorLiveData.observeForever { fade += it }
        val track = TrackData(UUID.randomUUID(), "Song", song, "Artist")

        val adding = viewModel.viewModelScope.launch(Dispatchers.IO) { viewModel.addToTrackListCoroutine(track) }
        awaitOnMain { adding.isCompleted }

        // The whole song on the first free row from the cursor, selected, and in the editor's music.
        val added = viewModel.effects().single()
        assertEquals(track.id, added.uuid.uuid)
        assertEquals(MusicEffectType.TRACK, added.type)
        assertEquals(0L, added.startOnTimelineMs)
        assertEquals(10_000L, added.effectDurationMs)
        assertEquals(0, added.timelineIndex)
        assertEquals(listOf(added), koin.get<EditorController>().getItems())
        assertEquals(track.id, viewModel.selectedEffect()!!.uuid.uuid)

        // A 3 s fade in and out, then the song trimmed to 10..40 % of its length: 1000..4000 ms.
        val faded: EditorMusicEffect = added.copy(fadeEffect = FadeEffect(3000L, 3000L))
        viewModel.applyEffect(faded)
        assertEquals(FadeSettings(FadeEffect(3000L, 3000L), 10_000L, 1f), fade.last())
        viewModel.setVolume(Range(10f, 40f))

        // The fades no longer fit 3000 ms: each takes half.
        assertEquals(FadeSettings(FadeEffect(1500L, 1500L), 3000L, 1f), fade.last())
        assertEquals(faded, koin.get<EditorController>().getItems().single())
    }

    @Test
    fun anAcceptedVoiceTakeIsWrittenAsAWavAndAddedAsAVoiceTrack() {
        // The device's decoder gives the take's sound wave; the length is read from the file.
        val files = koin.get<MediaDurationReader>()
        val wave = SoundRawData(48000, 2, listOf<Short>(0x0102))
        val viewModel = viewModel(object : MediaDurationReader {
            override suspend fun readMetadata(uri: Uri): Any = wave
            override fun readDurationMs(uri: Uri): Long = files.readDurationMs(uri)
        })
        // The player has reported the video's length: 10 s.
        viewModel.timelineDurationMs = 10_000L
        val controller = koin.get<EditorController>()

        // What the screen's record button does: the microphone on at the cursor, 1000 ms.
        viewModel.voiceRecorder.prepare(viewModel.voiceRecorderListener)
        viewModel.setEditorState(ZenteToViewModel.EditorState.START_VOICE_RECORDING)
        viewModel.stopTrackPlayPos = 1000
        viewModel.voiceRecorder.startRecording(60_000) {}
        val end = System.currentTimeMillis() + 30000
        while (viewModel.voiceRecorder.getPcmData().size < 4 * 960) {
            check(System.currentTimeMillis() < end) { "the microphone gave nothing" }
            Thread.sleep(5)
        }

        // Accepted at 2500 ms: the take is written and previewed in the editor's music.
        viewModel.positionLiveData.value = 2500
        viewModel.acceptRecording()
        awaitOnMain { viewModel.pendingRecord != null && controller.getItems().isNotEmpty() }
        val record = viewModel.pendingRecord!!
        assertEquals(1000L, record.startPositionMs)
        assertEquals(2500L, record.stopPositionMs)
        val wav = File(record.voiceRecordingFilepath).readBytes()
        assertEquals("RIFF", String(wav, 0, 4))
        assertEquals("WAVE", String(wav, 8, 4))
        assertEquals(listOf<Byte>(2, 1), wav.slice(44..45))
        val preview = controller.getItems().single() as EditorMusicEffect
        assertEquals(record.id, preview.uuid)
        assertEquals(1500L, preview.effectDurationMs)

        // What the screen's done button does: the take becomes the timeline's first voice track.
        val take = Uri.fromFile(File(record.voiceRecordingFilepath))
        ShadowMediaExtractor.addTrack(
            DataSource.toDataSource(context, take, null),
            MediaFormat.createAudioFormat("audio/raw", 48000, 2).apply { setLong(MediaFormat.KEY_DURATION, 1_500_000L) },
            ByteArray(16)
        )
        viewModel.pendingRecord = null
        val adding = viewModel.viewModelScope.launch(Dispatchers.IO) { AddVoiceRecordCoroutine(viewModel, record)() }
        awaitOnMain { adding.isCompleted }

        val track = viewModel.effects().single()
        assertEquals(record.id, track.uuid)
        assertEquals(MusicEffectType.VOICE, track.type)
        assertEquals("vr-01", track.sourceTitle)
        assertEquals(1000L, track.startOnTimelineMs)
        assertEquals(1500L, track.effectDurationMs)
        assertEquals(take, track.playUri)
        assertEquals(listOf(track), controller.getItems())
        assertNull(viewModel.pendingRecord)
        assertEquals(wave, track.waveData)
    }
}
