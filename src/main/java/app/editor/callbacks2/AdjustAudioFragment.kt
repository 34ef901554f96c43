/*
 * Lets the user choose which part of one music effect's source audio plays against the video, and
 * previews the chosen range as they go. onResume finds the effect by the UUID passed in the
 * arguments. It then sets up the player with the video ranges at zero volume and only that effect
 * as music, stores an AdjustedAudio in the view model, and only after that attaches the cut view
 * listeners; if the effect can't be found it pops back. Selection changes from the cut view go
 * through applyStartOnSource and replay the effect's range, while observers set in onViewCreated
 * push durations, waveform, playback position and formatted time into the views. Done pops back
 * and keeps the changes, while cancel and back run discardAdjustedChanges.
 */
package app.editor.callbacks2

import android.content.Context
import android.os.Bundle
import android.os.ParcelUuid
import android.util.Log
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.core.ext.replaceContents
import app.view.ObserverAdapter
import app.view.nonNull
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.ui.widget.TrackCutView
import com.fenriro.sdk.veui.databinding.FragmentAdjustAudioV2Binding
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.misavia.learning.R
import logging.LoggerHolder

/**
 * The fragment is itself the cut view's layout and time listener, registered in onResume only
 * after preparation succeeds.
 */
class AdjustAudioFragment :
    PlayerContentFragment(R.layout.fragment_adjust_audio_v2), TrackCutView.LayoutListener, TrackCutView.TimeChangeListener {

    companion object {
        private const val TAG = "VEV2AdjustAudio"
        /**
         * Preview and player-state messages are logged under these separate tags, both to Logcat
         * and to LoggerHolder's logger when one is set.
         */
        private const val PREVIEW_TAG = "VEV2PreviewVM"
        private const val PLAYER_STATE_TAG = "VEV2PlayerStateHelper"
        private const val EXTRA_AUDIO_UUID = "EXTRA_AUDIO_UUID"
        private const val EXTRA_EDIT = "EXTRA_EDIT"
    }

    val binding: FragmentAdjustAudioV2Binding by viewBinding(FragmentAdjustAudioV2Binding::bind)

    /**
     * Read once from the arguments; it is null when there are no arguments or the key is missing,
     * and onResume then pops back.
     */
    private val audioUuid: ParcelUuid? by lazy(LazyThreadSafetyMode.NONE) { arguments?.getParcelable(EXTRA_AUDIO_UUID) }
    /**
     * Defaults to false, which makes a discard delete the effect instead of restoring its start.
     */
    private val isEdit: Boolean by lazy(LazyThreadSafetyMode.NONE) { arguments?.getBoolean(EXTRA_EDIT, false) ?: false }

    /**
     * Enabled from creation, so the back press is taken here instead of simply popping.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Disabled first, so a second back press while discarding goes to the next handler
            // instead of discarding again.
            this.isEnabled = false

            discardAdjustedChanges()
        }
    }

    override fun getRootLayout(): ConstraintLayout {
        return binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Tied to the fragment's lifecycle, so the dispatcher only calls it while the fragment is
        // started and drops it once the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    /**
     * Runs on every resume, so the player is prepared again and the AdjustedAudio replaced each
     * time the fragment comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()

        val holder = binding.mergeBinding.surfaceView.holder
        val isEditing = isEdit
        val uuid = audioUuid
        var isPrepared = false

        if (uuid != null) {
            // A match that isn't an EditorMusicEffect becomes null through the safe cast, and is
            // handled the same as no match.
            val effect = viewModel.effectsManager.buildEffectList(withoutButtons = true)
                .firstOrNull { it.uuid == uuid } as? EditorMusicEffect
            if (effect == null) {
                Log.w(PREVIEW_TAG, "Cannot prepare for adjust: no effect", null)
                LoggerHolder.logger?.log(PREVIEW_TAG, "Cannot prepare for adjust: no effect")
            } else {
                val playerStateHelper = viewModel.playerStateHelper
                playerStateHelper.preparePlayer(holder, null)
                val tracks = viewModel.tracks
                // The same tracks list is filled from videoRanges and then given to both the
                // player and the timeline, so the two see one set of ranges.
                tracks.replaceContents(viewModel.videoRanges())
                playerStateHelper.setVideoRanges(0, tracks)
                // Video volume is zero so only the chosen music is heard while adjusting.
                playerStateHelper.setVideoVolume(0.0f)
                playerStateHelper.setMusicEffects(listOf(effect))
                val timeline = viewModel.timeline
                timeline.setDurations(tracks)
                val totalDuration = timeline.total
                // postValue hands the value to observers later on the main thread, not right away.
                viewModel.totalVideoDuration.postValue(totalDuration)
                // When editing, the original start is kept so that discarding can restore it
                viewModel.adjustedAudio.value = VideoPreviewV2ViewModel.AdjustedAudio(
                    effect,
                    totalDuration.toLong(),
                    if (isEditing) effect.startOnSourceMs else null
                )
                // Plays only the effect's window, for example start 2000 ms and duration 5000 ms
                // gives 2000 to 7000 ms on the timeline.
                viewModel.playerStateHelper.playRange(
                    effect.startOnTimelineMs,
                    effect.startOnTimelineMs + effect.effectDurationMs,
                    true
                )
                isPrepared = true
            }
        } else {
            Log.w(PREVIEW_TAG, "Cannot prepare for adjust: audio uuid is null", null)
            LoggerHolder.logger?.log(PREVIEW_TAG, "Cannot prepare for adjust: audio uuid is null")
        }

        // The cut view listeners are set only once adjustedAudio holds a value, since
        // onVisibleCountChanged and onSelectionChanged read it.
        if (isPrepared) {
            binding.apply {
                trackCutView.setLayoutListener(this@AdjustAudioFragment)
                trackCutView.setTimeChangeListener(this@AdjustAudioFragment)
            }
        } else {
            // With no valid effect there is nothing to adjust, so the screen is left.
            popBackStack()
        }
    }

    override fun onStop() {
        super.onStop()

        // Playback is stopped when the fragment leaves the screen.
        viewModel.playerStateHelper.setPlaying(false, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d(TAG, "onViewCreated")
        LoggerHolder.logger?.log(TAG, "onViewCreated")

        binding.apply {
            bottomActionsView.apply {
                titleView.text = getString(R.string.adjust_adjust)

                // Done only pops back, because each drag has already been applied through
                // applyStartOnSource.
                doneView.setOnClickListener { popBackStack() }
                cancelView.setOnClickListener { discardAdjustedChanges() }
            }

            mergeBinding.apply {
                boardView.isVisible = false
            }

            viewModel.apply {
                adjustedAudio.nonNull().observe(viewLifecycleOwner, ObserverAdapter {
                    // The cut view gets the effect's full source length and the total video
                    // length, the latter taken when onResume set the value.
                    binding.trackCutView.setDurations((it as VideoPreviewV2ViewModel.AdjustedAudio).effect.sourceDurationMs, it.totalVideoDuration)
                })
                waveform.nonNull().observe(viewLifecycleOwner, ObserverAdapter {
                    @Suppress("UNCHECKED_CAST")
                    binding.trackCutView.setSoundWave(it as List<Float>)
                })
                // Not filtered for null; each position update also refreshes the hint from the
                // current isPlaying value, which counts as not playing when unset.
                playbackPosition.observe(viewLifecycleOwner) {
                    updateHintVisibility(isPlaying.value ?: false)
                    binding.trackCutView.setPlaybackPosition(it)
                }
                durationFormatter.nonNull().observe(viewLifecycleOwner, ObserverAdapter {
                    binding.adjustStartPositionView.text = it as String
                })
                // Only the start of playback is handled here. Hiding the hint happens in onPlaybackTimeChanged and onSelectionChanged.
                isPlaying.nonNull().observe(viewLifecycleOwner, ObserverAdapter {
                    if (it == true) {
                        updateHintVisibility(true)
                    }
                })
            }
        }
    }

    override fun onVisibleCountChanged(count: Int) {
        // The view scrolls back to the saved start on the source, or to 0 when no audio is held.
        binding.trackCutView.scrollToTime(viewModel.adjustedAudio.value?.effect?.startOnSourceMs ?: 0L)

        val effect = viewModel.adjustedAudio.value?.effect
        if (effect != null) {
            // The sound wave is built off the main thread
            viewModel.requestSoundWave(effect, count)
        }
    }

    override fun onSelectionChanged(startPositionMs: Long, rangeMs: Long, fromUser: Boolean) {
        // The full source duration is shown after a slash, next to the start position text.
        binding.adjustDurationView.text = "/" + viewModel.progressCalculator.formatDuration(
            viewModel.adjustedAudio.value?.effect?.sourceDurationMs ?: 0L
        )
        updateHintVisibility(false)

        val adjustedAudio = viewModel.adjustedAudio.value
        if (adjustedAudio == null) {
            Log.w(PREVIEW_TAG, "Cannot adjust audio: no audio", null)
            LoggerHolder.logger?.log(PREVIEW_TAG, "Cannot adjust audio: no audio")
        } else if (fromUser) {
            // The returned effect carries the new start, so the replayed range follows the
            // selection.
            val effect = viewModel.applyStartOnSource(adjustedAudio.effect, startPositionMs)
            viewModel.playerStateHelper.playRange(
                effect.startOnTimelineMs,
                effect.startOnTimelineMs + effect.effectDurationMs,
                true
            )
        }
    }

    override fun onPlaybackTimeChanged(time: Long) {
        // Moving the playback time marks playback as stopped and shows the time in the start
        // position label.
        viewModel.setPlaybackState(false)
        binding.adjustStartPositionView.text = viewModel.progressCalculator.formatDuration(time)
        updateHintVisibility(false)
    }

    @Suppress("DEPRECATION")
    fun discardAdjustedChanges() {
        // Even with nothing to discard the screen is still left.
        val adjustedAudio = viewModel.adjustedAudio.value
        if (adjustedAudio == null) {
            Log.w(PREVIEW_TAG, "Cannot discard adjusted audio changes: no audio", null)
            LoggerHolder.logger?.log(PREVIEW_TAG, "Cannot discard adjusted audio changes: no audio")
        } else {
            val effect = adjustedAudio.effect
            val initialStartOnSourceMs = adjustedAudio.restoredStartPositionMs
            // A newly added track is removed, an edited one gets its original start back
            if (initialStartOnSourceMs == null) {
                // A null start means the effect was added for this screen, so it is deleted.
                viewModel.effectsManager.deleteEffect(effect, false)
            } else {
                viewModel.applyStartOnSource(effect, initialStartOnSourceMs)
            }
        }

        // Pops back in every case, after the effect has been deleted or restored.
        popBackStack()
    }

    /**
     * The hint and the two time labels take turns: playing shows the hint and hides both labels,
     * stopped does the reverse.
     */
    fun updateHintVisibility(isPlaying: Boolean) {
        binding.apply {
            adjustHintView.visibility = if (isPlaying) View.VISIBLE else View.GONE
            adjustStartPositionView.visibility = if (isPlaying) View.GONE else View.VISIBLE
            adjustDurationView.visibility =
                if (isPlaying) View.GONE else View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.d(TAG, "onDestroyView")
        LoggerHolder.logger?.log(TAG, "onDestroyView")

        // Reset the played range and release the thumbnails
        val playerStateHelper = viewModel.playerStateHelper
        Log.d(PLAYER_STATE_TAG, "resetRange")
        LoggerHolder.logger?.log(PLAYER_STATE_TAG, "resetRange")
        // Clears the range that onResume and onSelectionChanged set, so later playback elsewhere
        // isn't confined to it.
        playerStateHelper.playRange = null
        // The collector is stopped before the reference is cleared, while it can still be reached.
        viewModel.thumbsCollectorHandler?.stopCollecting()
        viewModel.thumbsCollectorHandler = null
    }
}
