/*
 * On click, calls onDeleteAll on the dialog's callback if one is set, then dismisses the dialog.
 */
package app.captions.callbacks

import android.view.View

internal class DeleteAllClickListener(
    private val owner: CaptionsDeleteDialog
) : View.OnClickListener{
    override fun onClick(view: View?) {
        owner.callback?.onDeleteAll()
        owner.dialog?.dismiss()
    }
}
