/*
 * On click, calls onDeleteSelected on the dialog's callback if one is set, then dismisses the
 * dialog.
 */
package app.captions.callbacks

import android.view.View

internal class DeleteSelectedClickListener(
    private val owner: CaptionsDeleteDialog
) : View.OnClickListener{
    override fun onClick(view: View?) {
        owner.callback?.onDeleteSelected()
        owner.dialog?.dismiss()
    }
}
