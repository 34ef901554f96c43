/*
 * Binds checkable text style groups to inflated TextView tabs; ListAdapter diffs each submitted
 * list against the shown one with GroupDiffCallback, so only rows whose item is no longer equal to
 * the old one are rebound.
 */
package textstyle

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.effects.ui.CheckableData
import com.misavia.learning.R
import text.TextStyle

/**
 * The text style groups as tabs: each shows its label, the checked one activated; a tap hands the
 * group to onItemClick.
 */
class TextStyleGroupAdapter(
    val onItemClick: (CheckableData<TextStyle>) -> Unit
) : ListAdapter<CheckableData<TextStyle>, TextStyleGroupAdapter.GroupViewHolder>(GroupDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder =
        GroupViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_text_style_group, parent, false) as TextView)

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        val item = getItem(position)
        holder.textView.setText(item.data.labelRes)
        holder.textView.isActivated = item.checked
        // The listener is set again on every bind so that it captures this bind's item, not one a
        // recycled view showed earlier.
        holder.textView.setOnClickListener { onItemClick(item) }
    }

    class GroupViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    class GroupDiffCallback : DiffUtil.ItemCallback<CheckableData<TextStyle>>() {
        /**
         * Rows match by their style alone, so a row whose style stays keeps its place and is only
         * rebound when its whole item differs.
         */
        override fun areItemsTheSame(oldItem: CheckableData<TextStyle>, newItem: CheckableData<TextStyle>) =
            oldItem.data == newItem.data

        override fun areContentsTheSame(oldItem: CheckableData<TextStyle>, newItem: CheckableData<TextStyle>) =
            oldItem == newItem
    }
}
