/*
 * Shows a list of color resource ids as checkable swatches and reports taps through onColorClick.
 * onCreateViewHolder inflates each swatch and applies itemPadding as left and right margins. bind
 * stores the id in the view's tag, which the click listener reads back, and activates the swatch
 * whose list index equals selectedPosition.
 */
package editor.text

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui2.BaseItemViewHolder
import app.view.setMarginsOrDefault
import app.view.setThrottledClickListener
import com.fenriro.sdk.veui.ui.widget.CheckableColorView
import com.misavia.learning.R

internal class ColorAdapter(
    val onColorClick: (Int) -> Unit,
    val itemPadding: Int,
) : ListAdapter<Int, RecyclerView.ViewHolder>(ColorDiff.colorDiffCallback) {

    /**
     * Starts at NO_POSITION, so no swatch is activated; assigning it doesn't redraw, and the
     * highlight changes only when items are rebound.
     */
    var selectedPosition: Int = RecyclerView.NO_POSITION

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        holder as ColorViewHolder
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_text_editor_color, parent, false)
        itemView.setMarginsOrDefault(left = itemPadding, right = itemPadding)
        return ColorViewHolder(itemView)
    }


    inner class ColorViewHolder(itemView: View) : BaseItemViewHolder<Int>(itemView) {
        init {
            itemView.setThrottledClickListener(3) {
                val color = it.tag as Int
                onColorClick(color)
            }
        }

        override fun bind(item: Int) {
            itemView.tag = item
            (itemView as CheckableColorView).color = (ContextCompat.getColor(itemView.context, item))
            // indexOf returns the first match, so if a color id appears twice, only its first
            // position can be activated.
            itemView.isActivated = currentList.indexOf(item) == selectedPosition
        }
    }
}
