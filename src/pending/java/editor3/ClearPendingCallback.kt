/*
 * Whatever error arrives, including null, sets the view model's z0 to null.
 */
package editor3

class ClearPendingCallback(
    private val viewModel: EditorViewModel
) : (Throwable?) -> Unit {

    override fun invoke(error: Throwable?) {

        viewModel.z0 = null

    }

}
