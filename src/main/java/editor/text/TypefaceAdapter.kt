/*
 * Lists fonts as text rows, each drawn in its own typeface and labelled with its name, and reports
 * taps through onTypefaceClick. bind stores the font in the row's tag so the click listener sends
 * whichever font is currently bound, not the one bound when the holder was created.
 */
package editor.text

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui2.BaseItemViewHolder
import app.view.setThrottledClickListener
import app.subtitle.TextOnVideoTypeface
import com.misavia.learning.R

internal class TypefaceAdapter(
    val onTypefaceClick: (TextOnVideoTypeface) -> Unit
) : ListAdapter<TextOnVideoTypeface, RecyclerView.ViewHolder>(TypefaceDiff.typefaceDiffCallback) {

    /**
     * Starts at NO_POSITION, so no row is activated. Setting it triggers no rebind, so the
     * highlight follows only on the next bind. TaskRunnable scrolls the list to this position.
     */
    var selectedPosition: Int = RecyclerView.NO_POSITION

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        holder as TypefaceViewHolder
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_text_editor_typeface, parent, false)
        return TypefaceViewHolder(itemView)
    }

    inner class TypefaceViewHolder(itemView: View) :
        BaseItemViewHolder<TextOnVideoTypeface>(itemView) {
        init {
            itemView.setThrottledClickListener(3) {
                val typeface = it.tag as TextOnVideoTypeface
                onTypefaceClick(typeface)
            }
        }

        override fun bind(item: TextOnVideoTypeface) {
            itemView.tag = item
            with(itemView as AppCompatTextView) {
                setTypeface(item.typeface)
                text = item.name
                // Matching uses equals and indexOf's first hit, so of two equal fonts, only the
                // earlier one can be activated.
                isActivated = currentList.indexOf(item) == selectedPosition
            }
        }
    }
}
