/*
 * Tells DiffUtil how to compare theme list items. Two items are the same theme when their data
 * match, and their contents match only if the checked flag also matches. When checked alone
 * changed, the payload is true, so the adapter can rebind partially rather than fully.
 */
package autocut

import app.autocut.AutoCutTheme
import androidx.recyclerview.widget.DiffUtil
import app.effects.ui.CheckableData

class ItemDiffCallback : DiffUtil.ItemCallback<CheckableData<AutoCutTheme>>() {

    override fun areItemsTheSame(oldItem: CheckableData<AutoCutTheme>, newItem: CheckableData<AutoCutTheme>): Boolean {
        return oldItem.data == newItem.data
    }

    override fun areContentsTheSame(oldItem: CheckableData<AutoCutTheme>, newItem: CheckableData<AutoCutTheme>): Boolean {
        return oldItem.data == newItem.data && oldItem.checked == newItem.checked
    }

    override fun getChangePayload(oldItem: CheckableData<AutoCutTheme>, newItem: CheckableData<AutoCutTheme>): Any? {
        return if (oldItem.checked != newItem.checked) true else null
    }
}
