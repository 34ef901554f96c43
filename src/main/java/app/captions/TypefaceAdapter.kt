/*
 * Lists caption typefaces as text rows drawn in their own typeface, activating the checked one.
 * Selection changes when the caller submits a list with new checked flags; clicks only pass the
 * typeface to onItemClick. The diff callback turns a flag change into a payload, so the partial
 * bind refreshes just the activated state.
 */
package app.captions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.effects.ui.CheckableData
import app.subtitle.TextOnVideoTypeface
import app.ui2.BaseItemViewHolder
import app.view.setThrottledClickListener
import com.misavia.learning.R

internal class TypefaceAdapter(
    private val onItemClick: (TextOnVideoTypeface) -> Unit
) : ListAdapter<CheckableData<TextOnVideoTypeface>, TypefaceAdapter.TypefaceViewHolder>(
    TypefaceDiffCallback()
) {

    class TypefaceDiffCallback :
        DiffUtil.ItemCallback<CheckableData<TextOnVideoTypeface>>() {

        override fun areItemsTheSame(
            oldItem: CheckableData<TextOnVideoTypeface>,
            newItem: CheckableData<TextOnVideoTypeface>
        ): Boolean {
            // Rows match by typeface, so a new checked flag updates the same row rather than
            // removing and inserting it.
            return oldItem.data == newItem.data
        }

        override fun areContentsTheSame(
            oldItem: CheckableData<TextOnVideoTypeface>,
            newItem: CheckableData<TextOnVideoTypeface>
        ): Boolean {
            return oldItem == newItem
        }

        override fun getChangePayload(
            oldItem: CheckableData<TextOnVideoTypeface>,
            newItem: CheckableData<TextOnVideoTypeface>
        ): Any? {
            // True marks a changed checked flag; null asks for a full rebind. Moving the check
            // from A to B gives both rows true.
            return if (oldItem.checked != newItem.checked) true else null
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypefaceViewHolder {
        return TypefaceViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_captions_typeface,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: TypefaceViewHolder, position: Int) {
        holder.bind(currentList[position])
    }

    override fun onBindViewHolder(
        holder: TypefaceViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            // Without payloads the base class calls the two-argument overload for a full bind.
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Only the first payload is read; typeface and text stay as they were bound.
            if (payloads[0] == true) {
                holder.itemView.isActivated = getItem(position).checked
            }
        }
    }

    inner class TypefaceViewHolder(view: View) :
        BaseItemViewHolder<CheckableData<TextOnVideoTypeface>>(view) {

        override fun bind(item: CheckableData<TextOnVideoTypeface>) {
            // Set on each bind so the listener captures the item a recycled holder now shows.
            itemView.setThrottledClickListener(3) { onItemClick(item.data) }
            (itemView as AppCompatTextView).apply {
                typeface = item.data.typeface
                text = item.data.name
            }
            itemView.isActivated = item.checked
        }
    }
}
