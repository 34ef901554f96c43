/*
 * Shows each message event's string resource as a snackbar, inside the effects sheet while it is
 * attached and otherwise in the editor layout. Zero is never a valid resource id, so it shows
 * nothing.
 */
package editorui

import app.ui2.SingleEvent
import app.view.IconLoader
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment
import com.fenriro.sdk.veui.ui.editor.v2.EffectsV2BottomSheet

internal class MessageEventHandler(
    private val editor: EditorV2Fragment
) : (SingleEvent<Int>) -> Unit {
    override fun invoke(event: SingleEvent<Int>) {
        val messageRes = event.content
        if (messageRes != 0) {
            val fragment = editor
            val message = fragment.getString(messageRes)
            // The tag is the one EffectsPanelObserver shows the sheet under, so the lookup finds
            // the sheet only while it is attached.
            val effectsFragment = fragment.getChildFragmentManager().findFragmentByTag("EffectsV2BottomSheet")
            val effectsBottomSheetFragment = effectsFragment as? EffectsV2BottomSheet
            var handled = false
            if (effectsBottomSheetFragment != null) {
                // Without a dialog or window no snackbar shows.
                IconLoader.showSnackbarInDialog(
                    effectsBottomSheetFragment.dialog,
                    effectsBottomSheetFragment.binding.snackbarAnchor,
                    message
                )
                handled = true
            }
            // With no sheet attached, the message goes to the editor layout.
            if (!handled) {
                val layout = fragment.binding.videoEditingParentView
                IconLoader.showMessage(layout, message)
            }
        }
    }
}
