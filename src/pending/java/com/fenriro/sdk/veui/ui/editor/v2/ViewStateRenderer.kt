/*
 * Turns each editor view state into visibility and interaction changes on the editor fragment's
 * views. The renderer is a plain function from ViewState to Unit, so whatever produces states can
 * call it directly. Every call logs the state and then runs the one matching branch of a single
 * when. Most branches first call hideEditorViews and then show the controls that state needs,
 * while a few change only some views and leave the rest as the previous state left them. Some
 * branches also push data from the state into the fragment, such as adapter lists, text content or
 * a track adjustment.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.util.Log
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import animations.createScaleAnimator
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel.ViewState
import logging.LoggerHolder

private const val TAG = "VEV2EditorFragment"

class ViewStateRenderer(private val fragment: EditorV2Fragment) :
    Function1<ViewState, Unit> {

    /**
     * States with no matching branch are only logged; the log line also goes to the shared logger
     * when one is set.
     */
    override fun invoke(state: ViewState) {

        val message = "Received view state = ${state}"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)

        // Object states are matched with ==, and states carrying data are matched with is, which
        // smart-casts state so its fields can be read inside the branch.
        when {
            // Restores the base screen: the timeline is undimmed and interactive, the main
            // controls are shown, text editing, undo and redo are hidden, and any typed text is
            // cleared.
            state == ViewState.DefaultState -> {
                fragment.setTimelineDimmed(false)
                fragment.hideEditorViews()

                with(fragment.binding) {
                    // isInvisible = true keeps the view's layout space, whereas isVisible = false
                    // would remove it.
                    effectsBack.isInvisible = true
                    editTextGroup.isInvisible = true
                    timelineEffectsBoardView.isVisible = true
                    effectsRecyclerView.isVisible = true
                    playButton.isVisible = true
                    backButton.isVisible = true
                    undoView.isInvisible = true
                    redoView.isInvisible = true
                    previewButton.isVisible = true
                    editorTimelineView.isVisible = true
                    editorNextButton.isVisible = true
                    editorTimelineView.setInteractive(true)
                }

                fragment.clearTextInput()
            }
            // Swaps the main effects list for the sticker list and shows the effects back control.
            state == ViewState.AddStickerState -> {
                fragment.hideEditorViews()

                with(fragment.binding) {
                    effectsBack.isVisible = true
                    stickersRecyclerView.isVisible = true
                    effectsRecyclerView.isInvisible = true
                }

            }

            // Shows the trimmer actions with navigation, replacing the effects list.
            state == ViewState.EditVideoRangesState -> {
                fragment.hideEditorViews()

                with(fragment.binding) {
                    editorTimelineView.setInteractive(true)
                    editorNextButton.isVisible = true
                    backButton.isVisible = true
                    previewButton.isVisible = true
                    effectsBack.isVisible = true

                    trimmerActionsRecyclerView.isVisible = true
                    effectsRecyclerView.isInvisible = true
                }
            }

            // This branch does not call hideEditorViews, so it only hides navigation, locks the
            // timeline and runs a scale animation on the video surface. The animation restarts
            // every time this state is delivered.
            state == ViewState.EditVolumeState -> {
                with(fragment.binding) {
                    backButton.isInvisible = true
                    previewButton.isInvisible = true
                    editorNextButton.isInvisible = true
                    editorTimelineView.setInteractive(false)
                }
                createScaleAnimator(fragment.binding.videoSurfaceView, 1.05f).start()
            }

            // Close to the DefaultState layout, but the text effects list replaces the main
            // effects list and the effects back control is shown; the text input is cleared here
            // too.
            state == ViewState.AddTextState -> {
                fragment.hideEditorViews()

                with(fragment.binding) {
                    editTextGroup.isInvisible = true
                    effectsRecyclerView.isInvisible = true
                    timelineEffectsBoardView.isVisible = true
                    effectsBack.isVisible = true
                    textEffectsRecyclerView.isVisible = true
                    editorNextButton.isVisible = true
                    backButton.isVisible = true
                    editorTimelineView.isVisible = true
                    playButton.isVisible = true
                    undoView.isInvisible = true
                    redoView.isInvisible = true
                    previewButton.isVisible = true
                }

                fragment.clearTextInput()
            }

            // Hides almost all editor chrome, shows the base text editing group and opens the
            // keyboard, which happens even when the state carries no text content.
            state is ViewState.EditTextState -> {
                with(fragment.binding) {
                    effectsRecyclerView.isInvisible = true
                    timelineEffectsBoardView.isInvisible = true

                    editorNextButton.isInvisible = true

                    playButton.isInvisible = true
                    backButton.isInvisible = true
                    undoView.isInvisible = true
                    redoView.isInvisible = true
                    previewButton.isInvisible = true
                    editorTimelineView.isInvisible = true
                    baseEditTextGroup.isVisible = true

                    state.textContent?.let { content ->
                        with(textInput) {
                            // The input is filled only while it is empty, so receiving the state
                            // again does not overwrite what the user has typed; the cursor is then
                            // moved to the end.
                            if (text.toString().isEmpty()) {
                                setText(content.text)
                                setSelection(length())

                                with(textActionsView) {
                                    val textStyle = content.style
                                    // Setting the alignment here sends no callback, but setting
                                    // textFillBackground calls onTextFillChanged on the actions
                                    // view's callback.
                                    currentTextAlignment = textStyle.alignment
                                    textFillBackground = textStyle.fillBackground
                                }

                                // The style carries list positions, so the alignment and effect
                                // pickers scroll to the stored choices.
                                alignList.scrollToPosition(content.style.alignPosition)
                                effectList.scrollToPosition(content.style.effectPosition)

                            }
                        }
                    }
                }

                fragment.showKeyboard()

            }

            // Leaves other views untouched and turns the captions preview on; EditCaptionsState
            // below turns it off while the captions list is open.
            state == ViewState.AddCaptionsState -> {
                with(fragment.binding) {
                    effectsRecyclerView.isInvisible = true
                }
                fragment.setCaptionsPreviewVisible(true)
            }
            state == ViewState.EditCaptionsState -> {
                fragment.hideEditorViews()

                with(fragment.binding) {
                    effectsRecyclerView.isInvisible = true
                    effectsBack.isVisible = true
                    fragment.setCaptionsPreviewVisible(false)
                    captionsRecyclerView.isVisible = true
                }
            }

            // The items are submitted first; then the audio actions list is shown with navigation
            // and an interactive timeline.
            state is ViewState.EditAudioState -> {
                fragment.audioActionsAdapter.submitList(state.items)
                fragment.hideEditorViews()

                with(fragment.binding) {
                    backButton.isVisible = true
                    previewButton.isVisible = true
                    effectsBack.isVisible = true
                    editorNextButton.isVisible = true

                    audioActionsRecyclerView.isVisible = true
                    effectsRecyclerView.isInvisible = true

                    editorTimelineView.setInteractive(true)
                }

                // A track adjustment is requested only when the state asks for one. Without a
                // music effect, the request is logged as a warning and dropped. With one, it is
                // forwarded only if editActionCallback is set.
                if (state.adjustTrack) {
                    val musicEffect = state.musicEffect
                    if (musicEffect == null) {
                        val errorMessage = "Cannot adjust track: no effect!"
                        Log.w(TAG, errorMessage, null)
                        LoggerHolder.logger?.log(TAG, errorMessage)
                    } else {
                        fragment.editActionCallback?.onTrackAdjusted(
                            musicEffect.uuid, false
                        )
                    }
                }
            }
            // Mirrors EditAudioState for voice items, without the track adjustment step.
            state is ViewState.EditVoiceState -> {
                fragment.voiceActionsAdapter.submitList(state.items)
                fragment.hideEditorViews()

                with(fragment.binding) {
                    backButton.isVisible = true
                    previewButton.isVisible = true
                    effectsBack.isVisible = true
                    editorNextButton.isVisible = true

                    voiceActionsRecyclerView.isVisible = true
                    effectsRecyclerView.isInvisible = true

                    editorTimelineView.setInteractive(true)
                }
            }

            // This branch does not call hideEditorViews. Instead, the audio, voice and effects
            // lists are hidden explicitly, the record button and effects back control are shown,
            // and the timeline is locked.
            state == ViewState.RecordVoiceState -> {
                with(fragment.binding) {
                    effectsBack.isVisible = true

                    effectsRecyclerView.isInvisible = true
                    audioActionsRecyclerView.isInvisible = true
                    voiceActionsRecyclerView.isInvisible = true
                    backButton.isInvisible = true
                    editorNextButton.isInvisible = true

                    voiceRecordButton.isVisible = true
                    editorTimelineView.setInteractive(false)
                }
            }
            // These states only clear the editor views and show nothing new.
            state is ViewState.AddColorState || state is ViewState.AddVisualState || state is ViewState.AddMaskState || state is ViewState.AddTransitionState -> {
                fragment.hideEditorViews()
            }

            // EditColorState, EditVisualState and EditMaskState set the same views and differ only
            // in which state type supplies controlsVisible.
            state is ViewState.EditColorState -> {
                fragment.hideEditorViews()

                with(fragment.binding) {
                    effectsRecyclerView.isInvisible = true

                    effectsBack.isVisible = true
                    effectTypesRecyclerView.isVisible = true
                    fragment.setEditorControlsVisible(state.controlsVisible)
                }
            }

            state is ViewState.EditVisualState -> {
                fragment.hideEditorViews()

                with(fragment.binding) {
                    effectsRecyclerView.isInvisible = true
                    effectsBack.isVisible = true
                    effectTypesRecyclerView.isVisible = true
                    fragment.setEditorControlsVisible(state.controlsVisible)
                }
            }

            state is ViewState.EditMaskState -> {
                fragment.hideEditorViews()

                with(fragment.binding) {
                    effectsRecyclerView.isInvisible = true
                    effectsBack.isVisible = true
                    effectTypesRecyclerView.isVisible = true
                    fragment.setEditorControlsVisible(state.controlsVisible)
                }
            }

            // Pixelation shows its own list plus navigation and an interactive timeline, much like
            // the range-editing state.
            state == ViewState.EditPixelationState -> {
                fragment.hideEditorViews()

                with(fragment.binding) {
                    effectsRecyclerView.isInvisible = true
                    pixelationRecyclerView.isVisible = true
                    effectsBack.isVisible = true

                    backButton.isVisible = true
                    editorNextButton.isVisible = true

                    previewButton.isVisible = true
                    editorTimelineView.setInteractive(true)
                }
            }
        }
    }
}
