package editorui

import android.content.DialogInterface
import android.util.Log
import app.effects.model.CheckableEffectsBundle
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel.State
import logging.LoggerHolder

/**
 * Closing the effects sheet gives the tools back, undims the timeline and ends the browsing.
 */
internal class EditorDismissListener(private val editor: EditorV2Fragment, private val bundle: CheckableEffectsBundle) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        editor.setVolumeEditingMode(false)
        dialog.dismiss()
        editor.showDimmedArea(false)

        // Used only in the log message below.
        val replace = bundle.extra != null

        with(editor.viewModel) {
            // The panel is closed, so it does not open again for the same bundle.
            effectsPanel.value = null

            // Read before the remapping so the log shows the incoming state.
            var newState: State? = currentState()
            val message = "onCloseCheckableEffects state = $newState, replace = $replace"
            Log.d("VEV2VM", message)
            LoggerHolder.logger?.log("VEV2VM", message)

            when (newState) {
                // Browsing and transition states end in idle; editing states are kept; anything
                // else, null included, becomes null.
                is State.BrowsingColors,
                is State.BrowsingVisuals,
                is State.BrowsingMasks,
                is State.TransitionEditing -> newState = State.Idle
                is State.VisualEffectEditing,
                is State.MaskEffectEditing,
                is State.ColorEffectEditing -> newState = newState
                else -> newState = null
            }

            // The state is set only when one survived the mapping above.
            newState?.let { state.value = it }

            Log.d("VEV2PlayerStateHelper", "resetRange")
            LoggerHolder.logger?.log("VEV2PlayerStateHelper", "resetRange")
            // Range is cleared on every dismiss, whether or not the state was set.
            player.playRange = null
        }
    }
}
