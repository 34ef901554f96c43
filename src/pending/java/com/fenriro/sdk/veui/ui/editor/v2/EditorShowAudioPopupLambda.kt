/*
 * Handles the audio menu entry: the view model takes the effect type and resets its player state.
 * Then it either shows a popup offering add audio or voiceover, or switches straight to voice
 * recording.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import app.editor.callbacks2.DisableTimelineAction
import app.editor.callbacks2.PopupDismissListener
import app.editor.callbacks2.ShowDefaultStateAction
import app.captions2.EffectMenuItem
import app.captions2.PopupWindowFactory
import com.misavia.learning.R
import app.ui2.NullPickerContract

class EditorShowAudioPopupLambda(private val editor: EditorV2Fragment, private val effectType:
        EffectMenuItem) : Function0<Unit> {
    public override operator fun invoke() {
        editor.viewModel.handleEffectType(effectType)
        editor.viewModel.resetPlayerState()

        // A NullPickerContract launcher means no picker to offer, so the popup is skipped and
        // RecordVoiceState is set instead.
        if (editor.viewModel.effectPickerLauncher !is NullPickerContract) {
            val popupWindow = PopupWindowFactory.createPopupWindow(editor.getResources(),
                editor.requireActivity()
                    .getLayoutInflater(), R.string.music_add_audio, R.drawable.ic_v2_add_audio,
                R.string.voiceover, R.drawable.ic_voiceover_v2, DisableTimelineAction(editor),
                ShowDefaultStateAction(editor))
            editor.popupWindow = popupWindow
            popupWindow.showAsDropDown(editor.binding.fontList)

            editor.popupWindow?.setOnDismissListener(PopupDismissListener(editor))

            // Returning keeps the view state unchanged while the popup is open.
            return
        }

        editor.viewModel.viewState.value = EditorViewModel.ViewState.RecordVoiceState
    }
}
