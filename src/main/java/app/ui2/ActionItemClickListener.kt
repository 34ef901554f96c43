/*
 * Forwards a row click to the adapter's onItemClick with the bound item. The gate reads the image
 * view's enabled state, which partial binds update, rather than the item captured at full bind.
 */
package app.ui2

import android.view.View
import binding2.ActionItemBinding

class ActionItemClickListener(
    private val binding: ActionItemBinding,
    private val adapter: ActionItemAdapter,
    private val item: ActionItem
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (binding.imageView.isEnabled) {
            adapter.onItemClick.invoke(
                item
            )
        }
    }
}
