package autocut

import androidx.recyclerview.widget.DiffUtil
import app.effects.ui.CheckableData

class ItemDiffCallback : DiffUtil.ItemCallback<CheckableData>() {

    override fun areItemsTheSame(oldItem: CheckableData, newItem: CheckableData): Boolean {
        return oldItem.data == newItem.data
    }

    override fun areContentsTheSame(oldItem: CheckableData, newItem: CheckableData): Boolean {
        return oldItem.data == newItem.data && oldItem.checked == newItem.checked
    }

    /**
     * Returns true when only the check state differs, so the item can rebind partially; null means
     * a full rebind.
     */
    override fun getChangePayload(oldItem: CheckableData, newItem: CheckableData): Any? {
        return if (oldItem.checked != newItem.checked) true else null
    }
}
