package com.fenriro.sdk.veui.ui.editor.v2

import android.util.Log
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel.State
import logging.LoggerHolder

/**
 * Shows the screen's panels for each editor state: the effect types row and the top bar when idle,
 * one action list (with the effects back button) while an effect kind is edited, the text input
 * while text is typed. The views each state shows are those of the view-state renderer of the other
 * version of this screen (ViewStateRenderer).
 */
internal class EditorStateObserver(private val fragment: EditorV2Fragment) : (State) -> Unit {

    override fun invoke(state: State) {
        val message = "Received state = $state"
        Log.d("VEV2EditorFragment", message)
        LoggerHolder.logger?.log("VEV2EditorFragment", message)

        val binding = fragment.binding
        // Volume editing keeps the panels under the volume sheet; the fragment's
        // setVolumeEditingMode hides the top bar for it.
        if (state == State.VolumeEditing) {
            return
        }
        fragment.hideActionLists()
        fragment.showDimmedArea(false)
        binding.timelineContainerView.isInteractive = true
        binding.editTextView.isInvisible = state != State.TextInput
        binding.editorTextActionsView.isInvisible = state != State.TextInput
        binding.effectTypesListView.isInvisible = state != State.Idle
        binding.effectsBack.isInvisible = state == State.Idle || state == State.TextInput
        binding.doneButton.isVisible = state == State.TextInput
        binding.backButton.isVisible = state != State.TextInput
        binding.editorNextButton.isVisible = state != State.TextInput
        binding.previewButton.isVisible = state != State.TextInput
        binding.playButton.isVisible = state != State.TextInput
        when (state) {
            is State.MusicEditing -> {
                fragment.audioActionsAdapter.submitList(state.items)
                binding.audioActionsRecyclerView.isVisible = true
            }
            State.VoiceRecording -> binding.voiceRecordButton.isVisible = true
            State.CaptionsPanel -> binding.captionsRecyclerView.isVisible = true
            is State.VoiceEditing -> {
                fragment.voiceActionsAdapter.submitList(state.items)
                binding.voiceActionsRecyclerView.isVisible = true
            }
            State.VideoEditing -> {
                fragment.trimmerActionsAdapter.submitList(fragment.viewModel.videoEditingData)
                binding.trimmerActionsRecyclerView.isVisible = true
            }
            State.TextEditing -> {
                fragment.textEffectActionsAdapter.submitList(fragment.viewModel.textEditingData)
                binding.textEffectsRecyclerView.isVisible = true
            }
            State.StickerEditing -> binding.stickersRecyclerView.isVisible = true
            State.PixelationEditing -> binding.pixelationRecyclerView.isVisible = true
            State.CaptionsEditing -> binding.captionsRecyclerView.isVisible = true
            is State.ColorEffectEditing,
            is State.VisualEffectEditing,
            is State.MaskEffectEditing -> binding.effectTypesRecyclerView.isVisible = true
            // While text is typed the timeline is dimmed and takes no input.
            State.TextInput -> fragment.showDimmedArea(true)
            // Browsing and transitions show the effects sheet over the panels.
            else -> Unit
        }
    }
}
