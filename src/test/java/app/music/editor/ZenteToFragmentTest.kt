package app.music.editor

import android.content.Context
import android.content.Intent
import android.graphics.RectF
import android.media.MediaFormat
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.background.MediaDurationReader
import app.background.SoundRawData
import app.editor2.EditorController
import app.effects.ui.TrackData
import app.ui2.PickerContract
import app.video.resolution.VideoRangeList
import app.video.resolution.VideoRecordRange
import app.zenteto.EffectChooser
import app.zenteto.MusicEffectItemProvider
import app.zenteto.ZenteToAction
import com.fenriro.sdk.core.ui.databinding.FragmentDialogAlertBinding
import app.effects2.EffectDescriptor
import android.util.Range
import com.fenriro.sdk.core.effects.EqualizerEffect
import java.nio.ByteBuffer
import java.nio.ByteOrder
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.misavia.learning.R
import editor.EditorInitializer
import java.io.File
import java.lang.ref.WeakReference
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.Koin
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

/**
 * The music and voice editor's screen, hosted directly behind the licence check: a track picked
 * from the host's list lands on the timeline, and a voice take recorded with the record button is
 * kept as a voice track by the done button.
 */
@RunWith(RobolectricTestRunner::class)
class ZenteToFragmentTest {

    private val context get() = RuntimeEnvironment.getApplication()
    private lateinit var koin: Koin

    // The host app's music list: it hands over the song without a screen of its own.
    private val song by lazy {
        TrackData(UUID.randomUUID(), "Song", Uri.fromFile(File(context.cacheDir, "song.wav").apply { writeBytes(ByteArray(16)) }), "Artist")
    }
    private val hostPicker = object : PickerContract<TrackData, Fragment> {
        override fun start(context: Context, args: Bundle?) = PickerContract.PickResult.Content(song)
        override fun handleResult(fragmentReference: WeakReference<Fragment>?, intent: Intent, block: (TrackData) -> Unit) = Unit
        override fun clearReference(fragmentReference: WeakReference<Fragment>?) = Unit
    }

    // The equalizer presets the host hands over (none unless a test sets them).
    private val presets = arrayListOf<EffectDescriptor<EqualizerEffect>>()

    @Before
    fun startEditor() {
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
        // As in ZenteToViewModelTest: the equalizer lists stay behind the refusing licence, and
        // the take's sound wave comes from a reader stand-in (Robolectric's codec decodes nothing).
        val files = koin.get<MediaDurationReader>()
        val reader = object : MediaDurationReader {
            override suspend fun readMetadata(uri: Uri): Any = SoundRawData(48000, 2, listOf<Short>(0x0102))
            override fun readDurationMs(uri: Uri): Long = files.readDurationMs(uri)
        }
        loadKoinModules(module {
            // As in TimelineEditorFragmentTest: the refusing licence leaves the preview's cap unknown.
            single<app.dispatch.ResolutionCalculator> {
                object : app.dispatch.ResolutionCalculator {
                    override fun closestResolution(target: app.dispatch.Resolutions.Resolution) = target
                    override fun sizeFor(resolution: app.dispatch.Resolutions.Resolution, aspectRatio: com.fenriro.sdk.core.AspectRatio) = android.util.Size(720, 1280)
                    override fun sizeForHeight(requiredHeight: Int, aspectRatio: com.fenriro.sdk.core.AspectRatio) = android.util.Size(720, 1280)
                }
            }
            viewModel {
                ZenteToViewModel(
                    context, get(), get(), get(), get(), get(), get(),
                    get(named("timelineDurationFormatter")), get(), get(named("editorVideoScaleType")),
                    get(), get(), get(), get(), get(named("musicTrimmerDurationFormatter")),
                    MusicEffectItemProvider(ArrayList<Any>(presets)), get(), hostPicker,
                    reader, get(), get(), get(), EffectChooser(context, presets), get(),
                    get(), get(), get(), get(named("garneRexExtraBundle"))
                )
            }
        })
    }

    @After
    fun stopEditor() {
        ShadowAudioRecord.clearSource()
        stopKoin()
    }

    private fun openEditor(type: app.background.EditorMode = app.background.EditorMode.GALLERY): ZenteToFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ZenteToFragment().apply {
            arguments = bundleOf("EXTRA_VIDEO_RANGES" to VideoRangeList(listOf(VideoRecordRange(
                durationMs = 10_000, speed = 1f, sourceUri = Uri.parse("file:///a.mp4"),
                drawParams = app.network.VideoDrawParams(app.network.ScaleType.ScaleTypeDefault, RectF()),
                type = type, pipApplied = false, containsAudio = true
            ))))
        }
        // Opened as the host opens it, on the back stack, so closing takes it off the screen.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).commit()
        activity.supportFragmentManager.executePendingTransactions()
        // The player has reported the video's length: 10 s.
        fragment.viewModel.timelineDurationMs = 10_000L
        return fragment
    }

    private fun tap(fragment: ZenteToFragment, action: Class<out ZenteToAction>) {
        val buttons = fragment.binding.actionButtonsList
        buttons.measure(0, 0)
        buttons.layout(0, 0, 1000, 200)
        buttons.getChildAt(fragment.musicAdapter.visibleItems.indexOfFirst { action.isInstance(it.action) }).performClick()
        idle()
    }

    private fun awaitOnMain(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "nothing came" }
            idle()
            Thread.sleep(5)
        }
    }

    private fun addLength(uri: Uri, us: Long) = ShadowMediaExtractor.addTrack(
        DataSource.toDataSource(context, uri, null),
        MediaFormat.createAudioFormat("audio/raw", 48000, 2).apply { setLong(MediaFormat.KEY_DURATION, us) },
        ByteArray(16)
    )

    @Test
    fun aTrackPickedFromTheListLandsOnTheTimeline() {
        addLength(song.localUri, 10_000_000L)
        val fragment = openEditor()

        tap(fragment, ZenteToAction.AddTrackAction::class.java)
        awaitOnMain { fragment.viewModel.effects().isNotEmpty() }

        val added = fragment.viewModel.effects().single()
        assertEquals(song.id, added.uuid.uuid)
        assertEquals(MusicEffectType.TRACK, added.type)
        assertEquals(0L, added.startOnTimelineMs)
        assertEquals(10_000L, added.effectDurationMs)
        assertEquals(listOf(added), fragment.binding.videoTimeline.binding.timelineEffectContainerView.effects)
        assertEquals(listOf(added), koin.get<EditorController>().getItems())
    }

    @Test
    fun aVoiceTakeRecordedOnTheScreenIsKeptAsAVoiceTrack() {
        shadowOf(context).grantPermissions("android.permission.RECORD_AUDIO")
        val fragment = openEditor()
        val viewModel = fragment.viewModel

        // The record action opens the recording panel with the microphone ready.
        tap(fragment, ZenteToAction.AddVoiceRecordingAction::class.java)
        assertEquals(View.VISIBLE, fragment.binding.voiceRecordingContainer.visibility)

        // The record button counts down first, then starts the take at the cursor, 1000 ms.
        viewModel.positionLiveData.value = 1000
        val button = fragment.binding.voiceRecordingButton
        button.performClick()
        assertEquals(View.VISIBLE, button.timerView!!.visibility)
        assertEquals(false, viewModel.voiceRecorder.isRecording)
        awaitOnMain { viewModel.voiceRecorder.getPcmData().size >= 4 * 960 }
        assertEquals(View.INVISIBLE, button.timerView!!.visibility)

        // Tapped again at 2500 ms, it stops the take, which is written and previewed.
        viewModel.positionLiveData.value = 2500
        // The button takes no second tap within its throttle interval.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        fragment.binding.voiceRecordingButton.performClick()
        awaitOnMain { viewModel.pendingRecord != null }
        val record = viewModel.pendingRecord!!
        assertEquals(1000L, record.startPositionMs)
        assertEquals(2500L, record.stopPositionMs)
        addLength(Uri.fromFile(File(record.voiceRecordingFilepath)), 1_500_000L)

        // Done keeps the take as the timeline's first voice track and closes the panel.
        fragment.binding.playbackController.findViewById<View>(R.id.playbackControllerDoneButton)!!.performClick()
        awaitOnMain { viewModel.effects().isNotEmpty() }
        val take = viewModel.effects().single()
        assertEquals(record.id, take.uuid)
        assertEquals(MusicEffectType.VOICE, take.type)
        assertEquals(1000L, take.startOnTimelineMs)
        assertEquals(1500L, take.effectDurationMs)
        assertEquals(listOf(take), koin.get<EditorController>().getItems())
        assertEquals(View.GONE, fragment.binding.voiceRecordingContainer.visibility)
    }

    @Test
    fun theVolumeSheetSetsTheVolumeLiveAndCancelGivesBackTheStartingOne() {
        // A camera clip with sound: its volume can be changed.
        val fragment = openEditor(app.background.EditorMode.CAMERA)
        val controller = koin.get<EditorController>()
        // The sheet starts from the editor's video volume, not the additional one.
        controller.setSpeed(0.8f)
        controller.setVolume(0.5f)

        tap(fragment, ZenteToAction.VolumeAction::class.java)
        val sheet = fragment.childFragmentManager.findFragmentByTag("EditVolumeBottomSheet")!!
        val slider = sheet.requireView().findViewById<android.widget.SeekBar>(R.id.volumeSeekbar)!!
        assertEquals(80, slider.progress)

        // It writes the video volume; the additional one stays.
        slider.progress = 40
        assertEquals(0.4f, controller.getPosition())
        assertEquals(0.5f, controller.getVolume())
        // The timeline shows the video volume as a percentage.
        idle()
        assertEquals("40%", fragment.requireView().findViewById<android.widget.TextView>(R.id.videoVolumeTextView)!!.text.toString())

        // Cancel puts the starting volume back, closes the sheet and returns to editing the music.
        sheet.requireView().findViewById<View>(R.id.cancelView)!!.performClick()
        idle()
        assertEquals(0.8f, controller.getPosition())
        assertEquals(null, fragment.childFragmentManager.findFragmentByTag("EditVolumeBottomSheet"))
        assertEquals(ZenteToViewModel.EditorState.EDIT_MUSIC, fragment.viewModel.editorState.value)
    }

    /** A tenth of a second of a tone as 16-bit WAV, so the equalizer has a real sound to filter. */
    private fun writeWav(file: File) {
        val samples = 4800
        val data = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        data.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(48000).putInt(96000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(samples * 2)
        repeat(samples) { data.putShort((kotlin.math.sin(it * 0.13) * 8000).toInt().toShort()) }
        file.writeBytes(data.array())
    }

    /** Picks the host's song with the add-track button; it lands on the timeline, selected. */
    private fun openEditorWithTheSong(): ZenteToFragment {
        addLength(song.localUri, 10_000_000L)
        val fragment = openEditor()
        tap(fragment, ZenteToAction.AddTrackAction::class.java)
        awaitOnMain { fragment.viewModel.effects().isNotEmpty() }
        return fragment
    }

    /** The host's one preset, as the editor gets it once the licence lets the presets through. */
    private fun addPreset(): EqualizerEffect {
        val echo = object : EqualizerEffect { override val filterGraph = "equalizer=f=1000:t=q:w=1:g=-10" }
        presets += object : EffectDescriptor<EqualizerEffect> {
            override val clazz = EqualizerEffect::class.java
            override val colorRes = android.R.color.transparent
            override val iconRes = R.drawable.ic_effect
            override val id = "echo"
            override val nameRes = R.string.editor_effect_empty_name
            override fun provide(): EqualizerEffect = echo
        }
        return echo
    }

    @Test
    fun anEqualizerPickedInItsSheetIsAppliedToTheSelectedTrack() {
        val echo = addPreset()
        // The app's native folder holds the ffmpeg stand-in.
        context.applicationInfo.nativeLibraryDir = File("stubs/ffmpeg").absolutePath
        writeWav(File(song.localUri.path!!))
        val fragment = openEditorWithTheSong()
        val viewModel = fragment.viewModel

        tap(fragment, ZenteToAction.EffectsAction::class.java)
        val sheet = fragment.childFragmentManager.findFragmentByTag("EditEqualizerEffectsBottomSheet") as EqualizerEffectsFragment
        val list = sheet.binding.editTrackEqualizerRecyclerView
        list.measure(0, 0)
        list.layout(0, 0, 1000, 200)
        list.getChildAt(0).performClick()
        awaitOnMain { viewModel.effects().single().equalizerEffect != null }

        // The track now plays the filtered copy of its sound; its source stays the song.
        val track = viewModel.effects().single()
        assertEquals(echo, track.equalizerEffect)
        assertEquals(song.localUri, track.sourceUri)
        assertEquals("RIFF", String(File(track.playUri.path!!).readBytes(), 0, 4))
        assertEquals(true, File(track.playUri.path!!).name.startsWith("transformed_song_"))
        assertEquals(listOf(track), koin.get<EditorController>().getItems())
    }

    @Test
    fun trimmingTheSelectedTrackInItsSheetChangesItsRange() {
        val fragment = openEditorWithTheSong()
        // The selected track's edit action is on.
        assertEquals(true, fragment.musicAdapter.visibleItems.single { it.action is ZenteToAction.EditAction }.isEnabled)

        tap(fragment, ZenteToAction.EditAction::class.java)
        val sheet = fragment.childFragmentManager.findFragmentByTag("EditTrackBottomSheet") as EditTrackDialog
        val trimmer = sheet.binding.trimmerView.binding.trimmer
        trimmer.measure(0, 0)
        trimmer.layout(0, 0, 1000, 64)
        idle()
        // The handles are moved to 10 % and 50 % of the 10 s song, then done.
        trimmer.setTrimPositionsRatio(Range(0.1f, 0.5f))
        sheet.binding.editTrackDoneBtn.performClick()
        idle()

        val track = fragment.viewModel.effects().single()
        assertEquals(1000L, track.startOnSourceMs)
        assertEquals(4000L, track.effectDurationMs)
        assertEquals(listOf(track), koin.get<EditorController>().getItems())
        assertEquals(null, fragment.childFragmentManager.findFragmentByTag("EditTrackBottomSheet"))
    }

    @Test
    fun cancelClosesAtOnceWithoutChangesAndAfterAnAddedTrackAsksAndTakesItBackOut() {
        val untouched = openEditor()
        untouched.binding.playbackController.findViewById<View>(R.id.playbackControllerCancelButton)!!.performClick()
        idle()
        assertEquals(false, untouched.isAdded)

        val fragment = openEditorWithTheSong()
        fragment.binding.playbackController.findViewById<View>(R.id.playbackControllerCancelButton)!!.performClick()
        idle()
        // The reset question; its positive button takes the song out of the editor's music and closes.
        val alert = fragment.childFragmentManager.findFragmentByTag("EditorAlertDialogFragment")!!
        FragmentDialogAlertBinding.bind(alert.requireView()).alertPositiveButton.performClick()
        idle()
        assertEquals(emptyList<Any>(), koin.get<EditorController>().getItems())
        assertEquals(false, fragment.isAdded)
    }

    // The volume sheet's done button, and the effects action that only a selected voice take enables.

    @Test
    fun theVolumeSheetsDoneKeepsTheVolumeAndReturnsToEditingTheMusic() {
        val fragment = openEditor(app.background.EditorMode.CAMERA)
        koin.get<EditorController>().setSpeed(0.8f)

        tap(fragment, ZenteToAction.VolumeAction::class.java)
        val sheet = fragment.childFragmentManager.findFragmentByTag("EditVolumeBottomSheet")!!
        sheet.requireView().findViewById<android.widget.SeekBar>(R.id.volumeSeekbar)!!.progress = 40
        sheet.requireView().findViewById<View>(R.id.doneView)!!.performClick()
        idle()

        assertEquals(0.4f, koin.get<EditorController>().getPosition())
        assertEquals(null, fragment.childFragmentManager.findFragmentByTag("EditVolumeBottomSheet"))
        assertEquals(ZenteToViewModel.EditorState.EDIT_MUSIC, fragment.viewModel.editorState.value)
    }

    @Test
    fun aSelectedVoiceTakeOffersTheEffectsActionAndAPickedTrackDoesNot() {
        addPreset()
        val fragment = openEditorWithTheSong()
        val effectsAction = { fragment.musicAdapter.visibleItems.single { it.action is ZenteToAction.EffectsAction } }
        assertEquals(false, effectsAction().isEnabled)

        // A voice take lands selected, as the record button's take does.
        val take = fragment.viewModel.effects().single().copy(uuid = android.os.ParcelUuid(UUID.randomUUID()), type = MusicEffectType.VOICE)
        fragment.viewModel.commitEffect(take)
        idle()
        assertEquals(true, effectsAction().isEnabled)
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
    }
}
