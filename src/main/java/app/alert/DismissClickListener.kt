/*
 * Dismisses the owning dialog fragment and then runs the callback, so every alert button closes
 * the dialog before its action runs.
 */
package app.alert

import android.view.View

class DismissClickListener(
    val fragment: AlertDialogFragment,
    val listener: () -> Unit
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.dismiss()
        listener.invoke()
    }

}
