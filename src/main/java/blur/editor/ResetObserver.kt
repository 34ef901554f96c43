/*
 * For each unhandled event, either asks through the reset dialog when the effects changed since
 * the editor opened, or closes the editor at once. Events that were already handled are ignored.
 */
package blur.editor

import androidx.lifecycle.Observer
import app.ui2.SingleEvent
import app.editor2.EditorAlertType
import java.lang.ref.WeakReference

internal class ResetObserver(
    private val fragment: TimelineEditorFragment,
) : Observer<SingleEvent<Boolean>> {
    
    override fun onChanged(event: SingleEvent<Boolean>) {
        event.getContentIfNotHandled() ?: return
        val currentEffects = fragment.viewModel.effects()
        val baseEffects = fragment.viewModel.baseEffects
        // Compares the count, then identity at each position, so an effect that was reordered or
        // replaced by a copy counts as a change even when it is equal.
        val hasChanges = currentEffects.size != baseEffects.size ||
            currentEffects.zip(baseEffects).any { (current, base) -> current !== base }
        
        if (hasChanges) {
            // The positive button resets and closes; the others keep the editor open.
            fragment.viewModel.dialogs.show(
                WeakReference(fragment.requireContext()),
                fragment.childFragmentManager,
                EditorAlertType.RESET_EFFECTS,
                false,
                ResetEffectsAction(fragment),
                {},
                {},
            )
        } else {
            fragment.parentFragmentManager.popBackStack()
        }
    }
}
