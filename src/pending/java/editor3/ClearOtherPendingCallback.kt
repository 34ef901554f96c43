/*
 * Whatever error arrives, including null, sets the view model's B0 to null.
 */
package editor3

class ClearOtherPendingCallback(
    private val viewModel: EditorViewModel
) : (Throwable?) -> Unit {

    override fun invoke(error: Throwable?) {

        viewModel.B0 = null

    }

}
