/*
 * Closes the reset dialog on click, then runs the given action.
 */
package app.camera.alert

import android.view.View

class ResetClickListener(
    private val dialog: ResetDialogFragment,
    private val listener: () -> Unit
) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
        listener.invoke()
    }
}
