package app.music.editor

import app.zenteto.ZenteToAction
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import audio.MusicTrack
import audio.TimerAnimationProvider
import audio.TrackPickMode
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.veui.databinding.FragmentTimelineEditorBinding
import com.fenriro.sdk.veui.ui.PlaybackControllerView
import com.fenriro.sdk.veui.ui.widget.music.VoiceRecordingButton
import com.misavia.learning.R
import common.BaseFragment
import common.Event
import common.ResultProvider
import coroutines.AppDispatchers
import editor.EditorActionsAdapter
import editor.withVolume
import app.music.editor.FunctionObserver
import extensions.nonNull
import extensions.setOnThrottledClickListener
import extensions.showSnackbarInfo
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import logging.ExternalLogger
import mappers.toSessionEffects
import model.EditorAction
import model.EditorActionItem
import model.TimelineViewProvider
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.qualifier.named
import picker.MusicPicker
import utils.totalDurationMs
import validation.TrackErrorMessages
import app.video.resolution.VideoRangeList
import voice.VoiceRecordingError
import voice.VoiceRecordingStatus
import volume.AdvancedVolumeBottomSheet

class ZenteToFragment : BaseFragment(R.layout.fragment_timeline_editor), TrackVolumeListener,
    AdvancedVolumeBottomSheet.Callback {

    companion object {
        private const val TAG = "ZenteToFragment"
    }

    val binding: FragmentTimelineEditorBinding by viewBinding { fragment: ZenteToFragment ->
        FragmentTimelineEditorBinding.bind(fragment.requireView())
    }

    val viewModel: ZenteToViewModel by activityViewModel()

    override fun getInsetViews(): Sequence<View> = sequenceOf(binding.f)

    /**
     * A missing argument throws only on first access, which happens in onViewCreated.
     */
    private val videoRanges: VideoRangeList by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getParcelable<VideoRangeList>("EXTRA_VIDEO_RANGES")
            ?: throw IllegalArgumentException("'parcelable' data must be set!")
    }

    /**
     * The Activity Result API requires launchers to be registered before the fragment is STARTED,
     * which is why this one is created with the fragment.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), RecordPermissionCallback(this))

    private val playbackListener = object : PlaybackControllerView.a_2 {
        override fun cancel() {
            viewModel.cancelEditing()
        }

        override fun b() {
            viewModel.togglePlayState()
        }

        override fun a() {
            // Voice recording panel is shown: finish the recording and return to music editing
            if (binding.timelineEffectEditorVoiceRecordingContainer.visibility == View.VISIBLE) {
                viewModel.run {
                    setPlaying(false, false)
                    voiceRecorder.release()
                    val recording = pendingRecording
                    if (recording != null) {
                        // The field is cleared before the save task is launched, so a repeated
                        // call finds null and the same recording is not saved twice.
                        pendingRecording = null
                        viewModelScope.launch(AppDispatchers.io, block = SaveVoiceRecordingTask(this, recording))
                    }
                    updateRecordingTime(0)
                    editorState.l(ZenteToViewModel.EditorState.EDIT_MUSIC)
                }
            } else {
                viewModel.run {
                    val effects = getMusicEffects()
                    playbackController.applyMusicEffects(effects)
                    val sessionEffects = effects.toSessionEffects()
                    session.i(sessionEffects)
                    session.d(playbackController.getPosition())
                    session.v(playbackController.getVolume())
                    // These ids are read after the effects are applied to the session. Any effect
                    // in initialMusicEffects that is missing from them was removed while this
                    // editor was open.
                    val currentIds = getMusicEffects().map { it.uuid }
                    // Effects removed in this editor are discarded unless their source is the selected track
                    initialMusicEffects.filter { it.uuid !in currentIds }.forEach { effect ->
                        val selectedTrack = trackSelection.selectedTrack().value as MusicTrack?
                        if (effect.sourceUri != selectedTrack?.uri) {
                            discardEffect(effect)
                        }
                    }
                }
                // The session is updated first because closeEditor empties the edited effects
                // list.
                closeEditor()
            }
        }
    }

    private val voiceRecordingListener = object : VoiceRecordingButton.a_2 {
        override fun a() {
            viewModel.run {
                val position = playbackPosition.value ?: 0
                // Recording needs at least minVoiceRecordingMs left before the end of the video.
                // For example, with 10000 ms of video, a position of 9000 and a minimum of 2000,
                // only 1000 ms remain, so the NotEnoughTime error is raised and nothing starts. A
                // null position counts as 0.
                if (videoDurationMs - position < editorLimits.minVoiceRecordingMs) {
                    messageEvents.l(Event(VoiceRecordingError.NotEnoughTime))
                } else {
                    // The position is read again here rather than reusing position, but both fall
                    // back to 0 when null, so the start time matches the value that was checked.
                    recordingStartMs = playbackPosition.value ?: 0
                    setRecording(true)
                    viewModelScope.launch(AppDispatchers.io, block = StartVoiceRecordingTask(this))
                    setPlaying(true, false)
                    voiceRecordingEvents.l(Event(VoiceRecordingStatus(true, position)))
                }
            }
        }

        override fun b() {
            viewModel.stopVoiceRecording()
        }
    }


    override fun onExternalVolumeChanged(volume: Int) {
        // Volumes arrive as percentages and become 0..1 levels, so 75 becomes 0.75. Dividing by
        // 100f keeps the fraction that integer division would drop.
        viewModel.setVolumeLevel(volume / 100f)
    }

    override fun setVoiceVolume(volume: Int?, isEnabled: Boolean) {
        // A null volume leaves the level as it is, but the editor still returns to EDIT_MUSIC.
        volume?.let { viewModel.setVolumeLevel(it / 100f) }
        viewModel.setEditorState(ZenteToViewModel.EditorState.EDIT_MUSIC)
    }

    override fun setTrackingTouch(isTracking: Boolean) {
        // Effects stay muted for as long as the user is dragging the slider.
        viewModel.setEffectsMuted(isTracking)
    }

    override fun setProgress(progress: Int, isUser: Boolean) {
        viewModel.setVolumeLevel(progress / 100f)
    }

    override fun onRecordedVolumeChanged(volume: Int) {
        viewModel.run {
            val videoVolume = volume / 100f
            playbackController.setVideoVolume(videoVolume)
            val parts = videoParts.withVolume(videoVolume)
            videoParts = parts
            videoPlayer?.setVideoParts(-1, parts)
        }
    }

    override fun onVolumesConfirmed(musicVolume: Int?, videoVolume: Int?) {
        viewModel.run {
            // Effects stay muted while both volumes are applied and are unmuted only if they were
            // muted here. If both values are null, nothing changes, but the state still returns to
            // EDIT_MUSIC.
            val isChanging = musicVolume != null || videoVolume != null
            if (isChanging) {
                setEffectsMuted(true)
            }
            if (musicVolume != null) {
                setVolumeLevel(musicVolume / 100f)
            }
            if (videoVolume != null) {
                val volume = videoVolume / 100f
                playbackController.setVideoVolume(volume)
                val parts = videoParts.withVolume(volume)
                videoParts = parts
                videoPlayer?.setVideoParts(-1, parts)
            }
            if (isChanging) {
                setEffectsMuted(false)
            }
        }
        viewModel.editorState.l(ZenteToViewModel.EditorState.EDIT_MUSIC)
    }

    override fun onVolumeDismissed() {
        Log.d(TAG, "onAdvancedVolumeApply")
        ExternalLogger.listener?.log(TAG, "onAdvancedVolumeApply")
        viewModel.editorState.l(ZenteToViewModel.EditorState.EDIT_MUSIC)
    }

    override fun onTrackListUpdated() {
        viewModel.setEditorState(ZenteToViewModel.EditorState.EDIT_MUSIC)
    }

    override fun onVolumeEnabledChanged(enabled: Boolean) {
        viewModel.setEffectsMuted(enabled)
    }

    private val musicAdapter = EditorActionsAdapter(emptyList()) { action: EditorAction ->
        when (action) {
            is ZenteToAction.PickMusicEffect, is ZenteToAction.PickMusicTrack -> {
                if (viewModel.canAddEffect()) {
                    viewModel.setPlaying(false, false)
                    val context = requireContext()
                    val mode = if (action is ZenteToAction.PickMusicTrack) {
                        TrackPickMode.TRACK
                    } else if (action is ZenteToAction.PickMusicEffect) {
                        TrackPickMode.EFFECT
                    } else {
                        TrackPickMode.ALL
                    }
                    // The selected effect is passed to the picker as a track with its current
                    // trim. The end is start plus duration, so a start of 5000 with a duration of
                    // 12000 gives an end of 17000.
                    val selectedTrack = viewModel.selectedEffect?.let { effect ->
                        MusicTrack(
                            effect.uuid.uuid,
                            effect.sourceTitle,
                            effect.sourceUri,
                            effect.sourceArtist,
                            effect.startOnSourceMs,
                            effect.startOnSourceMs + effect.effectDurationMs
                        )
                    }
                    val pickerArgs = MusicPicker.createBundle(
                        mode,
                        selectedTrack,
                        viewModel.editorLimits.maxTrackDurationMs,
                        viewModel.videoDurationMs,
                        viewModel.pickerConfig
                    )
                    // Launch opens an external picker and delivers the result through
                    // PickedTrackCallback. Ready is handled right away. Null is only logged.
                    when (val result = viewModel.musicProvider.prepare(context, pickerArgs)) {
                        is ResultProvider.Result.Launch -> viewModel.musicProvider.launch(
                            WeakReference(this@ZenteToFragment),
                            result.intent,
                            PickedTrackCallback(this@ZenteToFragment)
                        )
                        is ResultProvider.Result.Ready -> handlePickedTrack(result.value as MusicTrack)
                        null -> {
                            Log.w(TAG, "pickMusicTrack : unhandled state - null", null)
                            ExternalLogger.listener?.log(TAG, "pickMusicTrack : unhandled state - null")
                        }
                    }
                }
            }
            is ZenteToAction.RecordVoice -> {
                val context = requireContext()
                // The recorder is prepared only once RECORD_AUDIO is granted. Otherwise the
                // permission is requested and this action does nothing more.
                if (ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") ==
                    PackageManager.PERMISSION_GRANTED
                ) {
                    viewModel.run {
                        if (canAddEffect()) {
                            // The recorder is prepared before the state switches, so the recording
                            // panel opens with it ready.
                            voiceRecorder.prepare(recordingOutput)
                            editorState.l(ZenteToViewModel.EditorState.START_VOICE_RECORDING)
                        }
                    }
                } else {
                    permissionLauncher.launch("android.permission.RECORD_AUDIO")
                }
            }
            is ZenteToAction.EditTrack ->
                EditTrackBottomSheet().h0(childFragmentManager, "EditTrackBottomSheet")
            is ZenteToAction.EditEqualizer ->
                EditEqualizerEffectsBottomSheet().h0(childFragmentManager, "EditEqualizerEffectsBottomSheet")
            is ZenteToAction.ManageEffects -> viewModel.manageEffects()
            is ZenteToAction.EditVideoVolume ->
                viewModel.editorState.l(ZenteToViewModel.EditorState.EDIT_VIDEO_VOLUME)
            else -> Unit
        }
    }

    /**
     * The callback is enabled from the start, so Back always cancels editing instead of running
     * the default back handling.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.cancelEditing()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Because the callback is tied to this fragment's lifecycle, the dispatcher drops it when
        // the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.musicProvider.register(WeakReference(this))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.attachSurface(binding.timelineEffectEditorSurfaceView.holder, d10.y_2.E0(videoRanges.items))

        binding.run {
            val timerAnimationProvider: TimerAnimationProvider by inject(named("voiceRecordTimerAnimationProvider"))
            k.setTimerAnimationProvider(timerAnimationProvider)

            timelineEffectEditorVideoTimelineView.apply {

                z(videoRanges.items, emptyList())

                setActionCallback(TimelineEditorBridge(this@ZenteToFragment))
                val timelineViewProvider: TimelineViewProvider by inject(named("musicEffectTimelineViewProvider"))
                setTimelineViewProvider(timelineViewProvider)

                setTimelineCount(this@ZenteToFragment.viewModel.editorLimits.timelineCount)
                A()
                val totalDurationMs = videoRanges.items.totalDurationMs()
                q0.f.text = t?.e(totalDurationMs) ?: ""
            }

            binding.b.setCallback(playbackListener)
            binding.k.setCallback(voiceRecordingListener)


            binding.voiceRecordingControllerUndoButton.setOnThrottledClickListener(
                3,
                ButtonHandler(binding, this@ZenteToFragment)
            )

            binding.d.adapter = musicAdapter
            updateMusicList(false)
        }

        viewModel.run {
            // Position and volume are captured before any observer is attached, so they hold the
            // state as it was on entry.
            initialPosition = playbackController.getPosition()
            initialVolume = playbackController.getVolume()
            initialSpeed.l(initialPosition)
        }

        viewModel.run {
            musicEffectsState.nonNull().observe(
                viewLifecycleOwner,
                FunctionObserver(MusicEffectsHandler(binding, this@ZenteToFragment))
            )
            screenEvents.nonNull().observe(
                viewLifecycleOwner,
                FunctionObserver(ScreenEventHandler(this@ZenteToFragment))
            )
            playbackPosition.nonNull().observe(viewLifecycleOwner, FunctionObserver(PlayerPositionListener(binding)))
            // Observers are notified only when the playing flag actually changes, not when the
            // same value is repeated.
            isPlaying.distinctUntilChanged().nonNull().observe(
                viewLifecycleOwner,
                FunctionObserver(PlayingStateHandler(binding))
            )

            this@ZenteToFragment.lifecycleScope.c(
                ThumbsCollectingCoroutine(this@ZenteToFragment, binding)
            )


            recordingState.observe(viewLifecycleOwner, RecordingStateObserver(this@ZenteToFragment))
            voiceRecordingEvents.observe(viewLifecycleOwner, VoiceRecordingEventObserver(binding))

            effectSelection.nonNull().observe(
                viewLifecycleOwner,
                FunctionObserver(EffectSelectedHandler(binding, this@ZenteToFragment))
            )
            effectInsertEvent.observe(
                viewLifecycleOwner,
                Observer(EffectAddedHandler(binding, this@ZenteToFragment))
            )
            messageEvents.observe(viewLifecycleOwner, MessageEventObserver())

            initialSpeed.nonNull().observe(
                viewLifecycleOwner,
                FunctionObserver(VolumeTextUpdater(binding, this@ZenteToFragment))
            )
        }
    }

    override fun onStop() {
        super.onStop()
        viewModel.stopPlayback()
    }

    override fun onPause() {
        super.onPause()
        binding.k.d?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.run {
            // The player gives up the surface before the view model is released.
            val holder = binding.timelineEffectEditorSurfaceView.holder
            videoPlayer?.releaseSurface(holder)
            release()
        }
    }

    private fun closeEditor() {
        // The edited effects are cleared before leaving, so none carry over to the next editor
        // session.
        viewModel.setEditedEffects(emptyList(), false)
        parentFragmentManager.R()
    }

    fun updateMusicList(isUndoAvailable: Boolean) {
        val list = viewModel.run {
            actionsProvider.getActions(editorLimits.extendedActions).map { action ->
                EditorActionItem(action, if (isUndoAvailable) action.mode == 3 else action.mode != 2)
            }
        }
        musicAdapter.run {
            items = list
            refresh()
        }
    }

    fun handlePickedTrack(track: MusicTrack?) {
        // A null track does nothing.
        if (track != null) {
            val trackValidator = viewModel.trackValidator
            val maxDurationMs = viewModel.editorLimits.maxTrackDurationMs
            val validationCode = trackValidator.validate(track.uri, maxDurationMs)
            // 6 marks a track that passed validation; any other code has an error message
            if (validationCode != 6) {
                // A code without a message shows nothing and adds nothing.
                TrackErrorMessages.getMessage(validationCode, requireContext())?.let { info ->
                    binding.effectEditorParentView.showSnackbarInfo(info)
                }
            } else {
                viewModel.run {
                    // The track is added on the io dispatcher, and only after it has passed
                    // validation.
                    viewModelScope.launch(AppDispatchers.io, block = AddMusicTrackTask(this, track))
                }
            }
        }
    }

}
