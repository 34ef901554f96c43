/*
 * Resets the view model's effects while blocking the calling thread until the reset ends, then
 * pops the editor off the back stack.
 */
package blur.editor

import kotlinx.coroutines.runBlocking

internal class ResetEffectsAction(
    private val fragment: TimelineEditorFragment,
) : () -> Unit {
    
    override fun invoke() {
        val viewModel = fragment.viewModel
        runBlocking {
            viewModel.resetBlurEffects()
        }
        fragment.parentFragmentManager.popBackStack()
    }
}
