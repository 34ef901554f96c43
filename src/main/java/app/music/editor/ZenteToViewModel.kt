/*
 * Runs the music step of a video editor: it keeps the music tracks and voice takes on a timeline,
 * hands them to the player and to the editor's clip list (playerSettings), and publishes
 * selection, playback, volume and fade state through LiveData. attachSurface turns audio on and
 * loads the music already in the editor through handleItemsInternal, which also reads missing
 * waveform data in the background and writes it back with applyEffect. New tracks go through
 * commitEffect or applyEffect. Voice recording follows editorState: START_VOICE_RECORDING, then
 * acceptRecording to keep the take or stopVoiceRecording to discard it, which returns to
 * EDIT_MUSIC. The back button, the volume and trim sheets, and file cleanup all branch on that
 * same state and on the selected effect.
 */
package app.music.editor

import android.content.Context
import android.os.Bundle
import android.os.RemoteException
import android.util.Log
import android.util.Range
import androidx.fragment.app.Fragment
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.alert.DialogPresenter
import app.background.AspectRatioProvider
import app.background.MediaDurationReader
import app.effects.ui.TimeFormatter
import logging.LoggerHolder
import app.background.SoundRawData
import app.effects.model.TimelineItem
import effects.TimelineEffect
import app.effects.ui.Draft
import app.dispatch.DispatcherHolder
import app.dispatch.ResolutionCalculator
import app.background.VibrationEffectPlayer
import app.editor.ErrorListener
import app.editor.VoiceRecorder
import app.effects.pool.EffectRendererPool
import app.effects.pool.ScaleType
import app.effects.ui.AudioFileRepository
import app.effects.ui.EditorViewModelHost
import app.effects.ui.PositionResolver
import app.dispatch.ResolutionProvider
import app.effects.ui.TrackData
import app.effects7.EffectsSettings
import app.export4.AudioEqualizer
import app.zenteto.EffectChooser
import app.zenteto.EffectItemProvider
import app.zenteto.ZenteToConfig
import app.state.EditorMessage
import app.zenteto.FadeSettings
import com.fenriro.sdk.veui.data.session.EditorSession
import app.state.PlaybackState
import app.ui2.PickerContract
import app.ui2.SingleEvent
import com.fenriro.sdk.core.effects.recalculated
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import app.editor2.AspectRatioSupplier
import app.editor2.EditorController
import editor5.ItemAddingError
import app.editor2.NavState
import app.editor2.RecordingConfigBuilder
import app.editor2.ThumbCollectorPool
import app.editor2.VoiceRecord
import app.effects6.EffectsListScaler
import app.effects6.TimelineBaseViewModel
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.core.net.toFile
import android.view.SurfaceHolder
import app.video.resolution.VideoRecordRange

/**
 * The timeline logic lives in the base model, typed to EditorMusicEffect. This class adds the
 * music-specific lists, the voice-recording states and the volume, trim and fade handling. Most
 * LiveData here is set with value, so those calls belong on the main thread; only the state
 * changes done with postValue may come from elsewhere.
 */
internal class ZenteToViewModel(
    context: Context,
    renderer: EffectRendererPool,
    settings: EffectsSettings,
    controller: EditorController,
    calculator: ResolutionCalculator,
    resolutionProvider: ResolutionProvider,
    effectPlayer: VibrationEffectPlayer,
    timeFormatter: TimeFormatter,
    session: EditorSession,
    scaleType: ScaleType,
    aspectRatioProvider: AspectRatioProvider,
    aspectRatioSupplier: AspectRatioSupplier,
    val editorConfig: ZenteToConfig,
    val musicPlayer: MusicPlayer,
    internal val musicTrimmerDurationFormatter: TimeFormatter,
    internal val effectItemProvider: EffectItemProvider,
    private val positionResolver: PositionResolver,
    internal val pickerContract: PickerContract<TrackData, Fragment>,
    internal val audioFileReader: MediaDurationReader,
    internal val voiceRecorder: VoiceRecorder,
    internal val audioFileRepository: AudioFileRepository,
    internal val audioEqualizer: AudioEqualizer,
    internal val effectChooser: EffectChooser,
    internal val dialogPresenter: DialogPresenter,
    private val editorViewModelHost: EditorViewModelHost,
    thumbCollectorPool: ThumbCollectorPool,
    internal val recordingConfigBuilder: RecordingConfigBuilder,
    internal val savedState: Bundle?
) : TimelineBaseViewModel<EditorMusicEffect>(
    context,
    renderer,
    settings,
    controller,
    session,
    calculator,
    effectPlayer,
    timeFormatter,
    resolutionProvider,
    scaleType,
    aspectRatioProvider,
    aspectRatioSupplier,
    thumbCollectorPool
) {
    // The number of music rows comes from the config, and the fixed id names this timeline to the
    // base model.
    override fun timelineCount(): Int = editorConfig.musicTimelineCount
    override fun getTimelineId(): String = "ZenteToViewModel"

    // The part of the selected source to play, in ms, as setVolume derives it from a percentage
    // range.
    internal val playbackRangeLiveData = MutableLiveData<LongRange>()
    val playbackDurationLiveData = MutableLiveData<Long>()

    // Only handleItemsInternal replaces this snapshot, so it can lag behind effects() after
    // commitEffect or a delete.
    internal var currentEffects: List<EditorMusicEffect> = emptyList()

    // Wrapping each state in a SingleEvent lets an observer act on it once, even after a
    // configuration change.
    val playbackStateLiveData = MutableLiveData<SingleEvent<PlaybackState>>()
    // startTrackPlayPos is where the last accepted take began. stopTrackPlayPos is where
    // startVoiceReRecording seeks the player back to.
    internal var stopTrackPlayPos = 0
    internal var startTrackPlayPos = 0
    // The take being recorded or reviewed. deleteVoiceRecordFile deletes its file and clears it.
    internal var pendingRecord: VoiceRecord? = null
    var recordedVoiceEffect: EditorMusicEffect? = null
    var recordingJob: Job? = null
    // The equalizer's apply in progress; a newer pick or the sheet's dismiss cancels it.
    var volumeJob: Job? = null

    // Starts in EDIT_MUSIC. handleOnBackPressed and the recording methods move it between the four
    // states.
    internal val editorState = MutableLiveData(EditorState.EDIT_MUSIC)

    // Mirrors editorState, but only while something observes it: nothing does, so
    // handleOnBackPressed reads editorState itself.
    private val menuEditorState = MediatorLiveData<EditorState>().apply {
        addSource(editorState) { value = it }
    }

    // Carries true once the screen may close, which is only from EDIT_MUSIC.
    internal val onBackPressedLiveData = MutableLiveData<SingleEvent<Boolean>>()

    // The editor's video and music volumes as the screen found them, for the cancel path.
    internal var originalVolume = 1f
    internal var savedVolume: Float = 1f

    // The last volume that applyVolume gave the player.
    internal val volumeLiveData = MutableLiveData<Float>()

    val fadeSettingsLiveData = MutableLiveData<FadeSettings>()
    // Merges two sources: explicit fade changes, and the fade, length and volume of a newly
    // selected effect. Clearing the selection keeps the last value. setVolume reads this
    // mediator's value, which follows its sources only while it has an active observer.
    val fadeSettingsMediatorLiveData: MediatorLiveData<FadeSettings?> =
        MediatorLiveData<FadeSettings?>().apply {
            addSource(fadeSettingsLiveData) { value = it }
            addSource(selectedLiveData) {
                if (it != null) {
                    value = FadeSettings(
                        it.fadeEffect,
                        it.effectDurationMs,
                        it.volume
                    )
                }
            }
        }

    // A latch for setOriginalVolume. It is null between volume sessions and otherwise holds
    // whether playback was running when the session began.
    private var isResetToOriginal: Boolean? = null

    // The recorder's error callback. It posts the failure event with postValue, so it may run off
    // the main thread. It then logs a message chosen by the exception's class and discards the
    // take through stopVoiceRecording.
    internal val voiceRecorderListener = object : ErrorListener {
        override fun onError(error: RuntimeException) {
            this@ZenteToViewModel.navigationEvents.postValue(
                SingleEvent<NavState>(EditorMessage.VoiceRecordingFailed)
            )

            // The branches are tested in order, and anything unmatched falls to the buffering
            // message.
            when (error as Throwable) {
                is IllegalArgumentException -> {
                    val errorMessage =
                        "Set null or wrong AudioAttributes in AudioRecord or " +
                            "set null or wrong AudioFormat in AudioRecord or " +
                            "set wrong  audio source in AudioRecord or " +
                            "set invalid buffer size in AudioRecord or " +
                            "session ID in AudioRecord or " +
                            "unsupported channel configuration in AudioRecord or " +
                            "unsupported deprecated configuration in AudioRecord or " +
                            "set invalid audio source in AudioRecord or " +
                            "set invalid sample rate in AudioRecord or " +
                            "Unsupported sample encoding (Should be ENCODING_PCM_8BIT, " +
                            "ENCODING_PCM_16BIT, or ENCODING_PCM_FLOAT) or " +
                            "no valid capture preset in AudioAttributes argument in AudioRecord"

                    logWarning(errorMessage, error)
                }

                is UnsupportedOperationException -> {
                    val errorMessage =
                        "Parameters set on the AudioRecord.Builder is incompatible, " +
                            "or they are not supported by the device, or the device was not " +
                            "available."

                    logWarning(errorMessage, error)
                }

                is IllegalStateException -> {
                    val errorMessage =
                        "startRecording() called on an uninitialized AudioRecord or " +
                            "stop() called on an uninitialized AudioRecord."

                    logWarning(errorMessage, error)
                }

                is RemoteException -> {
                    val errorMessage = "Error talking to AudioService when handling full submix " +
                        "volume."

                    logWarning(errorMessage, error)
                }

                is IOException -> {
                    val errorMessage = "Error occurs when AudioRecord tried to get active " +
                        "microphones."

                    logWarning(errorMessage, error)
                }

                else -> {
                    val errorMessage = "Error occurs while buffering audio data."

                    logWarning(errorMessage, error)
                }
            }

            // This runs after every branch, so a failed take is always deleted and the recorder
            // released.
            this@ZenteToViewModel.stopVoiceRecording()
        }
    }

    // Forwards a list of effects to the player. handleItemsInternal registers it as the
    // selection-change callback, so the player hears what playerSettings reports.
    private val playHandler: (List<TimelineEffect>) -> Unit = { effects ->
        player?.setMusicEffects(effects)
    }

    // This is the same LiveData object as the chooser's selectedEffect, so onEffectSelected's
    // writes reach its observers.
    val equalizerLiveData = effectChooser.selectedEffect

    // The UI lists and the player get the items at once. The waveform reads run afterwards, one
    // effect at a time, on the IO dispatcher.
    fun handleItemsInternal(items: List<EditorMusicEffect>) {
        currentEffects = items

        updateEffects(items, false)
        playerSettings.setOnSelectionChanged(playHandler)
        player?.setMusicEffects(items)

        // Only effects without waveData are read. Each result goes back through applyEffect on the
        // context held in DispatcherHolder's job, so a slow file delays just its own row.
        viewModelScope.launch(DispatcherHolder.instance.ioDispatcher) {
            items
                .filter { it.waveData == null }
                .forEach { effect ->
                    val fetchedEffect = fetchEffectData(effect)
                    withContext(DispatcherHolder.instance.job) {
                        applyEffect(fetchedEffect)
                    }
                }
        }
    }

    // After the timeline selection, the chooser republishes its list built from a copy of its
    // effects, with the preset matching this effect's equalizerEffect marked. That way the
    // equalizer sheet shows the effect's current preset.
    override fun onEffectSelected(effect: EditorMusicEffect) {
        selectEffect(effect)
        val equalizerEffect = effect.equalizerEffect
        val selectedEqualizer = effectChooser.findEffectFor(equalizerEffect)
        effectChooser.selectedEffect.value =
            EffectChooser.createEffectList(ArrayList(effectChooser.effects), selectedEqualizer, null)
    }

    // A voice take gets the effects (the equalizer presets are voice changers: elf, baritone,
    // giant, robot, squirrel, ...); a track picked from a list, here or with the camera, sits on an
    // audio track. No selection has no track.
    fun getTrackTypeByEffect(effect: EditorMusicEffect?): EffectsTrackType? = when (effect?.type) {
        MusicEffectType.VOICE -> EffectsTrackType.VideoEffects
        MusicEffectType.TRACK, MusicEffectType.CAMERA_TRACK -> EffectsTrackType.Audio
        null -> null
    }

    // True when no effect in the currentEffects snapshot shares this uuid. Duplicates are told
    // apart by uuid, not by source.
    fun isItemFitTimeline(effect: EditorMusicEffect): Boolean =
        currentEffects.none { it.uuid == effect.uuid }

    // Shifts every effect back by the given number of timeline positions
    override fun insertEffects(
        currentTime: Int,
        effects: List<EditorMusicEffect>
    ): ArrayList<EditorMusicEffect> =
        effects.mapTo(ArrayList(effects.size)) {
            // For example, an effect at index 5 with currentTime 2 is returned at index 3. The
            // results are copies, and the input list is left unchanged.
            it.copy(timelineIndex = it.timelineIndex - currentTime)
        }

    enum class EditorState {
        EDIT_MUSIC,
        START_VOICE_RECORDING,
        STOP_VOICE_RECORDING,
        EDIT_VIDEO_VOLUME
    }

    // Sets the volume on playerSettings and the player, in that order, then publishes it.
    fun applyVolume(volume: Float) {
        // The player's volume is the controller's video volume (getPosition/setSpeed), as the
        // base model and the volume sheets' parameters read it.
        playerSettings.setSpeed(volume)
        player?.setVolume(volume)

        volumeLiveData.value = volume
    }

    // Keeps a take still being recorded rather than losing it, then pauses. lastSeekPosition is
    // reset to -1.
    fun completeEditing() {
        if (voiceRecorder.isRecording) {
            acceptRecording()
        }
        setPlayState(false, false)

        lastSeekPosition = -1
    }

    // Called while the recorder runs. It moves to STOP_VOICE_RECORDING and posts a Paused event.
    // It also rewrites the current position, with 0 when none is set, so position observers fire,
    // and records it in startTrackPlayPos.
    fun acceptRecording() {
        editorState.value = EditorState.STOP_VOICE_RECORDING

        val startTimeMs = (positionLiveData.value ?: 0)

        playbackStateLiveData.value = SingleEvent(PlaybackState.Paused.INSTANCE)
        positionLiveData.value = startTimeMs

        startTrackPlayPos = positionLiveData.value ?: 0

        // The recorder is stopped, and the take written, on the main dispatcher, and released on
        // the IO dispatcher. The two launches are not ordered against each other: the take's
        // samples outlast the release.
        viewModelScope.launch(DispatcherHolder.instance.job) {
            StopVoiceRecording(this@ZenteToViewModel)()
        }

        viewModelScope.launch(DispatcherHolder.instance.ioDispatcher) {
            voiceRecorder.release()
        }
    }

    // Back acts by state. In EDIT_MUSIC it pauses and asks the screen to close. In
    // START_VOICE_RECORDING it keeps a running take or otherwise discards the pending one. In
    // STOP_VOICE_RECORDING it discards the take under review. In EDIT_VIDEO_VOLUME it returns to
    // music editing.
    fun handleOnBackPressed() {
        when (editorState.value) {
            EditorState.EDIT_MUSIC -> {
                setPlayState(false, false)
                onBackPressedLiveData.value = SingleEvent(true)
            }

            EditorState.START_VOICE_RECORDING -> {
                // acceptRecording has already set STOP_VOICE_RECORDING. The pause and the second
                // assignment repeat that state after it.
                if (voiceRecorder.isRecording) {
                    acceptRecording()
                    setPlayState(false, false)
                    editorState.value = EditorState.STOP_VOICE_RECORDING
                } else {
                    stopVoiceRecording()
                }
            }

            EditorState.STOP_VOICE_RECORDING -> stopVoiceRecording()

            // Posted rather than set, so editorState still shows the volume state until the
            // main thread handles it.
            EditorState.EDIT_VIDEO_VOLUME -> editorState.postValue(EditorState.EDIT_MUSIC)

            // Reached only when editorState holds null, since the four enum values are handled
            // above.
            null -> {
                val message = "handleOnBackPressed: unhandled state - ${editorState.value}"
                Log.w(TAG, message, null)
                LoggerHolder.logger?.log(TAG, message)
            }
        }
    }

    // Called as the user starts and stops changing the volume. The first call latches whether
    // playback was running. true pauses playback. false resumes from the start after 100 ms, but
    // only when playback had been running, and then clears the latch. For example: playing, true,
    // true, false gives one pause, one restart and a null latch.
    fun setOriginalVolume(isResetToOriginal: Boolean) {
        if (this.isResetToOriginal == null) {
            this.isResetToOriginal = playingLiveData.value
        }
        val message = "handleVolumeChanges. User is changing = $isResetToOriginal"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
        if (isResetToOriginal) {
            setPlayState(false, true)
        } else {
            if (this.isResetToOriginal == true) {
                viewModelScope.launch(Dispatchers.Main) {
                    delay(100)
                    seekTo(0)
                    setPlayState(true, true)
                }
            }
            this.isResetToOriginal = null
        }
    }

    // The range is in percent of the source. For a 60000 ms source, a range of 10..50 gives a
    // playback range of 6000..30000. The fade is then recalculated for 24000 ms. With no selection
    // the duration is 0, so the range is 0..0.
    fun setVolume(contentRange: Range<Float>) {
        musicPlayer.setVolumeRange(contentRange)

        val duration = selectedLiveData.value?.sourceDurationMs ?: 0L
        val start = contentRange.lower * duration.toFloat() / 100
        val end = contentRange.upper * duration.toFloat() / 100
        playbackRangeLiveData.value = LongRange(start.toLong(), end.toLong())

        val currentSetting = fadeSettingsMediatorLiveData.value
        // Without fade settings only the range changes. Otherwise the fade is refitted to the new
        // length and stored as the new explicit value.
        if (currentSetting != null) {
            val duration = (end - start).toLong()
            val recalculatedEffect =
                currentSetting.fadeEffect.recalculated(duration)
            musicPlayer.setFade(recalculatedEffect)
            fadeSettingsLiveData.value = currentSetting.copy(
                fadeEffect = recalculatedEffect,
                playbackDuration = duration
            )
        }
    }

    // The track or voice take that was added last, or the one already on the timeline that it repeats.
    var pendingEffect: EditorMusicEffect? = null

    // A new track or voice take: the list first, then the editor's music, then the selection, so
    // the selected effect is already in both.
    fun commitEffect(effect: EditorMusicEffect) {
        updateEffects(effects() + effect, false)
        playerSettings.addClip(effect)
        onEffectSelected(effect)
    }

    // The effect is clipped to the timeline first. It is added to the editor's clips only when
    // replaceEffect returns true, so an effect that isn't replaced stays out of the player.
    fun applyEffect(effect: EditorMusicEffect) {
        val fittedEffect = effect.fitTo(timelineDurationMs)
        if (replaceEffect(fittedEffect)) {
            playerSettings.addClip(fittedEffect)
        }
    }

    // Ends the effect at the end of the timeline, once the player has reported its length.
    private fun EditorMusicEffect.fitTo(durationMs: Long): EditorMusicEffect =
        if (durationMs > 0 && startOnTimelineMs + effectDurationMs > durationMs) {
            copy(effectDurationMs = durationMs - startOnTimelineMs)
        } else {
            this
        }

    // Audio is enabled only in the music editor: its tracks play with the video. The music already
    // in the editor is shown, and kept as the state on entry that cancel goes back to.
    override fun attachSurface(holder: SurfaceHolder, items: List<VideoRecordRange>) {
        super.attachSurface(holder, items)
        player?.setAudioEnabled(true)
        handleItemsInternal(playerSettings.getItems().filterIsInstance<EditorMusicEffect>())
    }

    // Deletes the cached audio files of the source once no other effect refers to it
    override fun isEffectRemovable(effect: EditorMusicEffect): Boolean = true

    // The cast fails for anything but a music effect. Files are kept while another effect uses the
    // same source. Otherwise every file under the draft's directory, searched recursively, is
    // deleted when its base name is the source's, with or without the transformed_ prefix and with
    // any extension. For example, a source abc.m4a removes abc.wav and transformed_abc.m4a. toFile
    // needs a file: URI, and the repository state must be a Draft.
    override fun deleteEffectFiles(effect: TimelineItem) {
        effect as EditorMusicEffect
        val otherEffects = effects().filter { it.uuid != effect.uuid }
        if (otherEffects.none { it.sourceUri == effect.sourceUri }) {
            val fileName = effect.sourceUri.toFile().nameWithoutExtension
            val dir = (audioFileRepository.playbackState.value as Draft).dir
            dir.walkTopDown().forEach { file ->
                if (file.nameWithoutExtension == fileName ||
                    file.nameWithoutExtension == "transformed_$fileName"
                ) {
                    file.delete()
                }
            }
        }
    }

    // Returns why nothing can be added at the current position, or null when something can. The
    // checks run in this order: track limit, remaining time, then a free row. For example, with a
    // 60000 ms timeline, position 58000 and a 3000 ms minimum, only 2000 ms remain, which gives
    // NotEnoughTime.
    override fun getCurrentItem(): NavState? {
        val position = positionLiveData.value ?: 0
        return if (effects().size >= editorConfig.maxTracks) {
            EditorMessage.TracksLimitReached
        } else if (timelineDurationMs - position.toLong() < editorConfig.minAudioDurationMs) {
            ItemAddingError.NotEnoughTime
        } else if (
            getFreeTimelineIndices(
                position.toLong(),
                editorConfig.minAudioDurationMs,
                effects()
            ).isEmpty()
        ) {
            ItemAddingError.NoFreeSpace
        } else {
            null
        }
    }

    override fun onCleared() {
        playerSettings.setOnClipsChanged(playHandler)
        super.onCleared()
    }

    // voice recording methods

    fun stopVoiceRecording() {
        pendingRecord?.let {
            playerSettings.containsUuid(it.id)
        }
        deleteVoiceRecordFile()
        voiceRecorder.release()
        seekTo(0)

        editorState.postValue(EditorState.EDIT_MUSIC)
    }

    // Delete failures that throw a RuntimeException are reported as FileDeletionFailed and logged,
    // and do not propagate. That report is set with value, so it needs the main thread. The
    // boolean result of delete is not checked. pendingRecord is cleared whether or not the file
    // went away.
    private fun deleteVoiceRecordFile() {
        pendingRecord?.let { voiceRecord ->
            try {
                File(voiceRecord.voiceRecordingFilepath).let {
                    it.delete()
                }
            } catch (e: RuntimeException) {
                navigationEvents.value = SingleEvent<NavState>(EditorMessage.FileDeletionFailed)
                Log.w(TAG, "deleteVoiceRecordFile", e)
                LoggerHolder.logger?.log(TAG, "deleteVoiceRecordFile")
                logWarning("Deleting the output file caused an exception", e)
            }
        }
        pendingRecord = null
    }

    // Does nothing when no effect is selected. Otherwise the selected effect is deleted and the
    // selection cleared.
    fun removeEffect() {
        val effectUuid = selectedEffect()?.uuid ?: return
        playerSettings.containsUuid(effectUuid)
        selectedEffect()?.let {
            deleteEffect(it)
            clearSelection()
        }
    }

    // Drops the current take and seeks back to stopTrackPlayPos, without an exact seek. It then
    // returns to the recording state through postValue.
    fun startVoiceReRecording() {
        pendingRecord?.let {
            playerSettings.containsUuid(it.id)
        }
        deleteVoiceRecordFile()
        player?.seek(stopTrackPlayPos, false)
        editorState.postValue(EditorState.START_VOICE_RECORDING)
    }

    // Runs on the IO dispatcher from handleItemsInternal. After the read it takes the timeline's
    // current version of the effect by uuid, so edits made during the read are kept, and falls
    // back to the passed effect when it was removed meanwhile.
    internal suspend fun fetchEffectData(effect: EditorMusicEffect): EditorMusicEffect {
        val waveData = audioFileReader.readMetadata(effect.playUri) as SoundRawData?

        val actualEffect = effects().find { it.uuid == effect.uuid } ?: effect
        return actualEffect.copy(waveData = waveData)
    }

    // Sets the state at once, unlike the postValue calls in the back and recording paths.
    fun setEditorState(state: EditorState) {
        editorState.value = state
    }

    // Muting changes only the player and the videos list. Music is muted through copies with
    // volume 0, so playerSettings keeps the real volumes that the restore branch reads back. Items
    // that are not EditorMusicEffect make the cast throw.
    fun feedVisualByAudio(isFeed: Boolean) {
        if (isFeed) {
            player?.setVolume(0f)
            // The muted clip volumes are stored back into videos. The else branch rebuilds them
            // from the controller's additional (picture-in-picture) volume.
            val volumes = EffectsListScaler.scaleEffects(videos, 0f)
            videos = volumes
            player?.setVideoRanges(-1, volumes)
            val mutedEffects = playerSettings.getItems()
                .map { (it as EditorMusicEffect).copy(volume = 0f) }
            player?.setMusicEffects(mutedEffects)
        } else {
            // Restores in this order: the player volume from playerSettings, the rescaled video
            // clips, then the editor's music with its stored volumes.
            val volume = playerSettings.getPosition()
            val additionalVolume = playerSettings.getVolume()
            player?.setVolume(volume)
            val volumes = EffectsListScaler.scaleEffects(videos, additionalVolume)
            videos = volumes
            player?.setVideoRanges(-1, volumes)
            player?.setMusicEffects(playerSettings.getItems())
        }
    }

    private companion object {
        /**
         * Both Log and LoggerHolder use this tag.
         */
        const val TAG = "ZenteToViewModel"
    }
}
