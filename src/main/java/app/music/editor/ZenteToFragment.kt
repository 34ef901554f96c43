/*
 * Runs a music-editing screen over a video timeline: it binds the layout, attaches the video
 * surface to a view model shared with the activity, and turns taps from the playback controller,
 * the voice record button, the timeline and the action list into view model calls. Editor state
 * lives in the view model. The fragment observes its LiveData for position, playing, effects,
 * thumbnails, volume, editor state and selection, and mirrors each value into the views. Volume
 * callbacks divide an integer by 100f before applying it. The surface is attached in onViewCreated
 * before any observer is added, playback is paused in onStop, and the player is released in
 * onDestroyView.
 */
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
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.binding.TimelineEffectEditorBinding
import app.dispatch.DispatcherHolder
import app.editor.timeline.AdvancedAudioVolumeBottomSheet
import app.editor2.OverlayRenderer
import app.effects6.EffectsListScaler
import app.editor2.TimelineEffectEditorActionButton
import app.effects.ui.PlayerControl
import app.effects.ui.TrackData
import app.effects6.EffectsAdapter
import app.ui2.InsetsFragment
import app.ui2.PickerContract
import app.ui2.SingleEvent
import app.view.setThrottledClickListener
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.veui.ui.PlaybackControllerView
import com.fenriro.sdk.veui.ui.widget.music.VoiceRecordingButton
import com.misavia.learning.R
import editor5.ItemAddingError
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import logging.LoggerHolder
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.qualifier.named
import app.video.resolution.VideoRangeList

/**
 * Serves as the callback target for the timeline bridge and for the advanced volume sheet, so
 * those components reach the view model only through the methods below.
 */
internal class ZenteToFragment : InsetsFragment(R.layout.fragment_timeline_editor), ZenteToCallbacks,
    AdvancedAudioVolumeBottomSheet.AdvancedAudioVolumeCallback {

    companion object {
        private const val TAG = "ZenteToFragment"
    }

    /**
     * The binding is built from requireView(), so it is valid only from onViewCreated until the
     * view is destroyed.
     */
    val binding: TimelineEffectEditorBinding by viewBinding { fragment: ZenteToFragment ->
        TimelineEffectEditorBinding.bind(fragment.requireView())
    }

    /**
     * The view model is scoped to the activity, so its state outlives this fragment's view and is
     * shared with the dialogs opened from here.
     */
    val viewModel: ZenteToViewModel by activityViewModel()

    /**
     * Insets are applied to parentView only.
     */
    override val insetViews: Sequence<View> get() = sequenceOf(binding.parentView)

    /**
     * The ranges are read once from the arguments, on first access. Missing arguments make
     * requireArguments throw, and a missing parcelable throws IllegalArgumentException.
     */
    val videoRanges: VideoRangeList by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getParcelable<VideoRangeList>("EXTRA_VIDEO_RANGES")
            ?: throw IllegalArgumentException("'parcelable' data must be set!")
    }

    /**
     * The launcher is registered when the fragment is constructed, because
     * registerForActivityResult must be called before the fragment is created.
     * RecordPermissionCallback receives the grant result.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), RecordPermissionCallback(this))

    private val playbackListener = object : PlaybackControllerView.Callback {
        // Cancel uses the same view model path as the system back button.
        override fun cancel() {
            viewModel.handleOnBackPressed()
        }

        override fun onPlay() {
            viewModel.togglePlayState()
        }

        // The visibility of the voice recording container decides whether Done ends a take or
        // closes the whole editor.
        override fun onDone() {
            // Voice recording panel is shown: finish the recording and return to music editing
            if (binding.voiceRecordingContainer.visibility == View.VISIBLE) {
                viewModel.run {
                    // Playback is stopped before the recorder is released, so the video does not
                    // keep running past the end of the take.
                    setPlayState(false, false)
                    voiceRecorder.release()
                    // pendingRecord is read once and cleared before the coroutine starts, so a
                    // second Done cannot add the same recording twice.
                    val recording = pendingRecord
                    if (recording != null) {
                        pendingRecord = null
                        viewModelScope.launch(DispatcherHolder.instance.ioDispatcher) {
                            AddVoiceRecordCoroutine(this@run, recording)()
                        }
                    }
                    // The state switches back at once and does not wait for the recording to be
                    // added.
                    setEditorState(ZenteToViewModel.EditorState.EDIT_MUSIC)
                }
            } else {
                // The editor's music already holds every track of this editor; an active take is
                // kept and playback paused.
                viewModel.completeEditing()
                // closeEditor clears the fragment's effect list and pops this fragment off the
                // back stack.
                closeEditor()
            }
        }
    }

    private val voiceRecordingListener = object : VoiceRecordingButton.Callback {
        override fun onRecordingStart() {
            viewModel.run {
                // A null position counts as 0, the start of the timeline.
                val position = positionLiveData.value ?: 0
                // For example, with a duration of 10000 ms, a cursor at 9000 ms and a minimum of
                // 2000 ms, the 1000 ms left is too short, so a NotEnoughTime event is posted
                // instead.
                if (timelineDurationMs - position < editorConfig.minVoiceRecordingMs) {
                    navigationEvents.value = SingleEvent(ItemAddingError.NotEnoughTime)
                } else {
                    // The take starts at the cursor and may run to the end of the video.
                    stopTrackPlayPos = position
                    viewModelScope.launch(DispatcherHolder.instance.ioDispatcher) {
                        // The take's maximum length is the time left, so a cursor at 3000 ms on a
                        // 10000 ms timeline allows 7000 ms.
                        voiceRecorder.startRecording(timelineDurationMs - position, ViewModelAction(this@run))
                    }
                    // Playback starts so that the video runs under the take.
                    setPlayState(true, false)
                    // The button's next tap stops the take.
                    binding.voiceRecordingButton.recording = true
                }
            }
        }

        override fun onRecordingStop() {
            binding.voiceRecordingButton.recording = false
            // The button is reset before the view model accepts the take.
            viewModel.acceptRecording()
        }
    }

    /**
     * A null volume leaves the volume as it is, but the editor still returns to music editing.
     */
    override fun setVoiceVolume(volume: Int?, fromUser: Boolean) {
        volume?.let { viewModel.applyVolume(it / 100f) }
        viewModel.setEditorState(ZenteToViewModel.EditorState.EDIT_MUSIC)
    }

    override fun setTrackingTouch(tracking: Boolean) {
        // Tracking touch toggles the original-volume mode for as long as the slider is held.
        viewModel.setOriginalVolume(tracking)
    }

    override fun setProgress(progress: Int, fromUser: Boolean) {
        // The integer is scaled by 100, so 75 becomes 0.75.
        viewModel.applyVolume(progress / 100f)
    }

    override fun onExternalVolumeChanged(volume: Int) {
        viewModel.applyVolume(volume / 100f)
    }

    /**
     * Sets the player's video volume, rescales every video range to it, stores the result back in
     * the view model, and pushes the ranges to the player if one exists.
     */
    override fun onRecordedVolumeChanged(volume: Int) {
        viewModel.run {
            val videoVolume = volume / 100f
            playerSettings.setVolume(videoVolume)
            val parts = EffectsListScaler.scaleEffects(videos, videoVolume)
            videos = parts
            player?.setVideoRanges(-1, parts)
        }
    }

    /**
     * setOriginalVolume(true) and setOriginalVolume(false) wrap the changes only when at least one
     * value is given. If both are null, only the state changes. The original volume is applied
     * before the additional one.
     */
    override fun onVolumesConfirmed(originalVolume: Int?, additionalVolume: Int?) {
        viewModel.run {
            val isChanging = originalVolume != null || additionalVolume != null
            if (isChanging) {
                setOriginalVolume(true)
            }
            if (originalVolume != null) {
                applyVolume(originalVolume / 100f)
            }
            if (additionalVolume != null) {
                onRecordedVolumeChanged(additionalVolume)
            }
            if (isChanging) {
                setOriginalVolume(false)
            }
        }
        viewModel.setEditorState(ZenteToViewModel.EditorState.EDIT_MUSIC)
    }

    override fun onVolumeDismissed() {
        // The message goes both to Logcat and to the optional shared logger.
        Log.d(TAG, "onAdvancedVolumeApply")
        LoggerHolder.logger?.log(TAG, "onAdvancedVolumeApply")
        viewModel.setEditorState(ZenteToViewModel.EditorState.EDIT_MUSIC)
    }

    override fun onTrackListUpdated() {
        viewModel.setEditorState(ZenteToViewModel.EditorState.EDIT_MUSIC)
    }

    override fun onVolumeEnabledChanged(enabled: Boolean) {
        viewModel.setOriginalVolume(enabled)
    }

    /**
     * The adapter's click handler dispatches each action type to the view model or to a dialog.
     * Unknown actions are ignored.
     */
    val musicAdapter = EffectsAdapter(emptyList()) { action ->
        when (action) {
            is ZenteToAction.AddEffectAction, is ZenteToAction.AddTrackAction -> {
                // isPlayingNow is the room check: without room it reports why and gives false.
                if (viewModel.isPlayingNow()) {
                    // Playback is paused before the picker opens.
                    viewModel.setPlayState(false, false)
                    val context = requireContext()
                    // RequestUi opens the host's picker and delivers the result through
                    // EffectAddedHandler. Content is handled right away. Null is only logged.
                    when (val result = viewModel.pickerContract.start(context, viewModel.savedState)) {
                        is PickerContract.PickResult.RequestUi -> viewModel.pickerContract.handleResult(
                            WeakReference<Fragment>(this@ZenteToFragment),
                            result.intent,
                            EffectAddedHandler(this@ZenteToFragment)
                        )
                        is PickerContract.PickResult.Content -> handlePickedTrack(result.content)
                        null -> {
                            Log.w(TAG, "pickMusicTrack : unhandled state - null", null)
                            LoggerHolder.logger?.log(TAG, "pickMusicTrack : unhandled state - null")
                        }
                    }
                }
            }
            is ZenteToAction.AddVoiceRecordingAction -> {
                // The record action starts only when RECORD_AUDIO is granted.
                val context = requireContext()
                if (ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") ==
                    PackageManager.PERMISSION_GRANTED
                ) {
                    viewModel.run {
                        // The same isPlayingNow check gates recording. The recorder is prepared
                        // before the state change shows the recording panel.
                        if (isPlayingNow()) {
                            voiceRecorder.prepare(voiceRecorderListener)
                            setEditorState(ZenteToViewModel.EditorState.START_VOICE_RECORDING)
                        }
                    }
                } else {
                    // Asking for permission does not start recording on this tap. The result goes
                    // to RecordPermissionCallback.
                    permissionLauncher.launch("android.permission.RECORD_AUDIO")
                }
            }
            is ZenteToAction.EditAction ->
                EditTrackDialog().show(childFragmentManager, "EditTrackBottomSheet")
            is ZenteToAction.EffectsAction ->
                EqualizerEffectsFragment().show(childFragmentManager, "EditEqualizerEffectsBottomSheet")
            is ZenteToAction.DeleteAction -> viewModel.removeEffect()
            is ZenteToAction.VolumeAction ->
                viewModel.setEditorState(ZenteToViewModel.EditorState.EDIT_VIDEO_VOLUME)
            else -> Unit
        }
    }

    /**
     * The callback is enabled from the start and sends every back press to the view model.
     */
    val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.handleOnBackPressed()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is registered with this fragment as its lifecycle owner, so it is removed
        // when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The surface is attached with a list copy of the ranges before any observer can push a
        // position or a play state.
        viewModel.attachSurface(binding.surfaceView.holder, videoRanges.data.toList())

        binding.run {
            // The timer animation comes from a named Koin binding.
            val timerAnimationProvider: PlayerControl by inject(named("voiceRecordTimerAnimationProvider"))
            voiceRecordingButton.setTimerAnimationProvider(timerAnimationProvider)

            videoTimeline.apply {

                // The ranges are drawn with no transitions.
                updateRangesAndTransitions(videoRanges.data, emptyList())

                // actionCallback is set here because formatTime below is called through it.
                actionCallback = TimelineEditorBridge(this@ZenteToFragment)
                val timelineViewProvider: OverlayRenderer by inject(named("musicEffectTimelineViewProvider"))
                setTimelineViewProvider(timelineViewProvider)

                setTimelineCount(this@ZenteToFragment.viewModel.timelineCount())
                // The total is the sum of each range's played span, so ranges 0–4000 and 1000–3000
                // give 4000 + 2000 = 6000 ms.
                val totalDurationMs = videoRanges.data.sumOf { it.playToMs - it.playFromMs }
                // Inside apply, this.binding is the timeline view's own binding. If the callback
                // gives null, the text is empty.
                this.binding.timelineContainerCurrentDuration.text = actionCallback?.formatTime(totalDurationMs) ?: ""
            }

            playbackController.callback = playbackListener
            voiceRecordingButton.callback = voiceRecordingListener

            // Undo taps go through a throttled listener to VoiceRecordClickHandler.
            undoButton.setThrottledClickListener(3, VoiceRecordClickHandler(binding, this@ZenteToFragment))

            actionButtonsList.adapter = musicAdapter
            // The first list is built with undo unavailable.
            updateMusicList(false)
        }

        // Player settings are copied into the view model each time the view is created.
        viewModel.run {
            originalVolume = playerSettings.getPosition()
            savedVolume = playerSettings.getVolume()
        }

        viewModel.run {
            // Cancel and back: closes at once, or asks first when the music was changed.
            onBackPressedLiveData.observe(viewLifecycleOwner, EffectsChangedObserver(this@ZenteToFragment))
            // Null emissions are skipped, and each list builds a new TrackListObserver.
            effectsLiveData.observe(viewLifecycleOwner) { effects ->
                if (effects != null) TrackListObserver(binding, this@ZenteToFragment).invoke(effects)
            }
            positionLiveData.observe(viewLifecycleOwner) { position: Int? ->
                if (position != null) binding.videoTimeline.setPlayerPosition(position.toLong())
            }
            // distinctUntilChanged updates the play button only when the playing flag really
            // changes.
            playingLiveData.distinctUntilChanged().observe(viewLifecycleOwner) { playing: Boolean? ->
                if (playing != null) binding.playbackController.playPauseButton.isActivated = playing
            }

            // launchWhenStarted suspends collection while the view is below STARTED, and the view
            // lifecycle's scope cancels it when the view is destroyed.
            this@ZenteToFragment.viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                ThumbsCollectingCoroutine(this@ZenteToFragment, binding).collectThumbs()
            }
            // The timeline lays its thumbnails out by the collector's sizes.
            thumbsLiveData.observe(viewLifecycleOwner) { meta -> ThumbsMetaListener(binding).invoke(meta) }
            // The video volume set in the volume sheet shows on the timeline as a percentage.
            volumeLiveData.observe(viewLifecycleOwner) { volume -> if (volume != null) VolumeTextUpdater(binding, this@ZenteToFragment).invoke(volume) }

            // Each non-null editor state is handed to TextAlignClickListener, which switches the
            // panels for that state.
            editorState.observe(viewLifecycleOwner) { state ->
                if (state != null) TextAlignClickListener(this@ZenteToFragment).invoke(state)
            }

            // The timeline marks the selected effect; its edit and delete actions come on for it.
            selectedLiveData.observe(viewLifecycleOwner, Observer(EffectSelectedHandler(binding, this@ZenteToFragment)))
        }
    }

    override fun onStop() {
        super.onStop()
        // Playback is paused whenever the fragment leaves the screen.
        viewModel.setPlayState(false, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The player lets go of the holder of a view that is being destroyed in release.
        viewModel.release()
    }

    fun closeEditor() {
        // The effect list is cleared, with the second flag false, before the fragment pops itself.
        viewModel.updateEffects(emptyList(), false)
        parentFragmentManager.popBackStack()
    }

    fun updateMusicList(isUndoAvailable: Boolean) {
        // The music editor offers voice recording: its record action is handled above.
        val list = viewModel.effectItemProvider.createItems(true).map { action ->
            action as ZenteToAction
            // Each item must be a ZenteToAction, or the cast throws. With undo available, only
            // category 3 items get the flag set to true. Otherwise, every category except 2 does.
            TimelineEffectEditorActionButton(action, if (isUndoAvailable) action.category == 3 else action.category != 2)
        }
        musicAdapter.run {
            allItems = list
            // After allItems is replaced, applyFilter rebuilds what the adapter shows.
            applyFilter()
        }
    }

    fun handlePickedTrack(track: TrackData?) {
        // A null track, from a cancelled or empty pick, is ignored.
        if (track != null) {
            viewModel.run {
                // The track is added on the io dispatcher.
                viewModelScope.launch(DispatcherHolder.instance.ioDispatcher) { addToTrackListCoroutine(track) }
            }
        }
    }

}
