package app.editor.callbacks2

import app.ui2.SingleEvent
import app.view.IconLoader
import com.fenriro.sdk.veui.ui.editor.v2.EffectsBottomSheetFragment
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2Fragment

/**
 * Shows a string resource as a snackbar, over the effects sheet when it is open and otherwise in
 * the editor layout.
 */
class SnackbarMessageHandler(
    private val editor: VideoEditorV2Fragment
) : (SingleEvent<Int>) -> Unit {
    override fun invoke(event: SingleEvent<Int>) {
        val intValue = event.content
        // Zero is not a valid resource id, so it means no message.
        if (intValue != 0) {
            val fragment = editor
            val string = fragment.getString(intValue)
            val effectsFragment = fragment.getChildFragmentManager().findFragmentByTag("EffectsV2BottomSheet")
            val effectsBottomSheetFragment = effectsFragment as? EffectsBottomSheetFragment
            var handled = false
            if (effectsBottomSheetFragment != null) {
                val dialog = effectsBottomSheetFragment.dialog
                if (dialog != null) {
                    val window = dialog.window
                    if (window != null) {
                        val decorView = window.decorView
                        if (decorView != null) {
                            val anchor = effectsBottomSheetFragment.binding.snackbarAnchor
                            IconLoader.showSnackbar(decorView, anchor, string)
                        }
                    }
                }
                // Once the effects sheet is found, the layout fallback is skipped even if its
                // dialog or window is missing and no snackbar shows.
                handled = true
            }
            if (!handled) {
                val layout = fragment.binding5.videoEditingParentView
                IconLoader.showSnackbarInLayout(layout, string)
            }
        }
    }
}
