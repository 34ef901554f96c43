/*
 * Tells ListAdapter how to diff TrimmerAction items: items with the same titleRes count as the
 * same item, and their contents match only when the whole CheckableData is equal.
 */
package app.editor.timeline

import androidx.recyclerview.widget.DiffUtil
import app.editor2.TrimmerAction
import app.effects.ui.CheckableData

object TrimmerActionDiffCallbacks {
    val diffCallback = object : DiffUtil.ItemCallback<CheckableData<TrimmerAction>>() {

        override fun areItemsTheSame(oldItem: CheckableData<TrimmerAction>, newItem: CheckableData<TrimmerAction>): Boolean =
            oldItem.data.titleRes == newItem.data.titleRes

        override fun areContentsTheSame(oldItem: CheckableData<TrimmerAction>, newItem: CheckableData<TrimmerAction>): Boolean =
            oldItem == newItem
    }
}
