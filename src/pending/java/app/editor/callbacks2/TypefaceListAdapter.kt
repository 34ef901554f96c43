/*
 * Lists typefaces, each row showing its name drawn in its own typeface, and reports a tapped row's
 * typeface to the given callback. Items are diffed by typeface. When only the checked flag
 * changes, the diff yields a payload of true, so the payload bind restyles just that row instead
 * of rebinding it. The selected row gets black text on a highlight background; the other rows get
 * white text on a transparent one.
 */
package app.editor.callbacks2

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.misavia.learning.R
import app.binding.TwoTextBinding
import app.compat.ColorResolver
import app.effects.ui.CheckableData
import app.subtitle.TextOnVideoTypeface

internal class TypefaceListAdapter(
    private val onItemSelected: (TextOnVideoTypeface) -> Unit
) : ListAdapter<CheckableData<TextOnVideoTypeface>, TypefaceListAdapter.TypefaceViewHolder>(
    TypefaceListAdapter.TypefaceDiffCallback()
) {

    class TypefaceDiffCallback : DiffUtil.ItemCallback<CheckableData<TextOnVideoTypeface>>() {

        override fun areItemsTheSame(
            oldItem: CheckableData<TextOnVideoTypeface>,
            newItem: CheckableData<TextOnVideoTypeface>
        ): Boolean {
            // Rows match by typeface, so toggling checked counts as a change to the same row, not
            // a removal and insertion.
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
            // A payload here means the checked flag changed; any other difference returns null and
            // gets a full rebind.
            return if (oldItem.checked != newItem.checked) {
                true
            } else {
                null
            }
        }
    }

    inner class TypefaceViewHolder(
        val binding: TwoTextBinding
    ) : RecyclerView.ViewHolder(binding.titleView) {

        fun applySelectedState(isSelected: Boolean) {
            binding.subtitleView.setTextColor(
                ColorResolver.Impl.getColor(
                    binding.subtitleView.context,
                    if (isSelected) {
                        R.color.black
                    } else {
                        R.color.white
                    }
                )
            )

            binding.titleView.setBackgroundResource(
                if (isSelected) {
                    R.drawable.bg_text_selected_background
                } else {
                    android.R.color.transparent
                }
            )
        }
    }

    override fun onBindViewHolder(
        holder: TypefaceViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Only a true payload is handled, and if several payloads were merged, just the first
            // is checked.
            if (payloads[0] == true) {
                val typeface = getItem(position)
                holder.applySelectedState(typeface.checked)
            }
        }
    }

    override fun onBindViewHolder(holder: TypefaceViewHolder, position: Int) {
        val item = currentList[position]
        // The listener is set again on every full bind and captures this position's item.
        holder.binding.titleView.setOnClickListener {
            onItemSelected.invoke(item.data)
        }
        holder.binding.subtitleView.typeface = item.data.typeface
        holder.binding.subtitleView.text = item.data.name
        holder.applySelectedState(item.checked)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypefaceViewHolder {
        val view = LayoutInflater.from(
            parent.context
        ).inflate(R.layout.item_editor_text_teypeface, parent, false)
            ?: throw NullPointerException("rootView")
        // The layout's root is cast to TextView and used for both binding fields, so the
        // background and the text styling land on that one view.
        val textView = view as TextView
        return TypefaceViewHolder(
            TwoTextBinding(textView, textView)
        )
    }
}
