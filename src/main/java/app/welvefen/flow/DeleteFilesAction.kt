package app.welvefen.flow

import com.fenriro.sdk.ve.flow.WelveFenActivity

/**
 * Hands the collected names to the activity as an array.
 */
class DeleteFilesAction(val activity : WelveFenActivity, val names : List<String>) : () -> Unit {
    /**
     * The array is built at each call, so it holds whatever names contains then.
     */
    override fun invoke() {
        activity.documentPickerLauncher.launch(names.toTypedArray())
    }
}
