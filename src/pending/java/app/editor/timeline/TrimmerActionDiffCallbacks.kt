package app.editor.timeline

import androidx.recyclerview.widget.DiffUtil
import app.editor2.TrimmerAction
import app.effects.ui.CheckableData

object TrimmerActionDiffCallbacks {
    val diffCallback = object : DiffUtil.ItemCallback<CheckableData>() {

        // Actions match by titleRes, so two actions sharing a title count as the same item.
        override fun areItemsTheSame(oldItem: CheckableData, newItem: CheckableData): Boolean =
            (oldItem.data as TrimmerAction).titleRes == (newItem.data as TrimmerAction).titleRes

        // Full equality is used, so any change in checked or data causes a rebind.
        override fun areContentsTheSame(oldItem: CheckableData, newItem: CheckableData): Boolean =
            oldItem == newItem
    }
}
