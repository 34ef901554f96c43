/*
 * Cancels the view model's state job, if there is one, before running the given action.
 */
package editor3

class ResetAndCallback(
    private val viewModel: EditorViewModel,
    private val action: () -> Unit
) : () -> Unit {

    override fun invoke() {

        viewModel.stateJob?.cancel(null)

        action()

    }

}
