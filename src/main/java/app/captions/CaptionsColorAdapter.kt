/*
 * Shows color swatches whose items are color resource IDs, with at most one marked activated by
 * position. Selection lives in selectedPosition and changes only through the select methods, which
 * ask RecyclerView to rebind the old and new rows. A click only reports the swatch's value, so the
 * caller must select it.
 */
package app.captions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.ui2.BaseItemViewHolder
import app.view.setMarginsOrDefault
import app.view.setThrottledClickListener
import com.fenriro.sdk.veui.ui.CaptionsCheckableColorView
import com.misavia.learning.R

internal class CaptionsColorAdapter(
    val onColorClick: (Int) -> Unit,
    private val spacing: Int
) : ListAdapter<Int, CaptionsColorAdapter.ColorViewHolder>(IntDiffCallbacks.intCallback as DiffUtil.ItemCallback<Int>) {

    var selectedPosition: Int = -1
        private set

    fun selectFirst() {
        if (currentList.isNotEmpty()) {
            selectPosition(0)
        }
    }

    // Falls back to the first position when the value is not in the list
    fun selectByValue(value: Int) {
        selectPosition(currentList.withIndex().firstOrNull { it.value == value }?.index ?: 0)
    }

    fun selectPosition(position: Int) {
        // -1 means no selection. Going from 2 to 5 notifies row 2, which rebinds as inactive, then
        // row 5, which rebinds as activated; passing -1 just clears the selection.
        val past = selectedPosition
        if (past > -1) {
            notifyItemChanged(past)
        }
        selectedPosition = position

        if (position > -1) {
            notifyItemChanged(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        return ColorViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_text_captions_color, parent, false)
        ).apply {
            itemView.setMarginsOrDefault(left = spacing, right = spacing)
        }
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        holder.bind(currentList[position])
    }

    internal inner class ColorViewHolder(view: View) : BaseItemViewHolder<Int>(view) {

        init {
            // Reads the tag set in bind, so a recycled holder reports the value it now shows.
            itemView.setThrottledClickListener(3) { onColorClick(it.tag as Int) }
        }

        override fun bind(item: Int) {
            itemView.tag = item
            (itemView as CaptionsCheckableColorView).color = ContextCompat.getColor(itemView.context, item)
            // indexOf finds the first match, so with duplicate values only the first copy can
            // appear selected.
            itemView.isActivated = currentList.indexOf(item) == selectedPosition
        }
    }
}
