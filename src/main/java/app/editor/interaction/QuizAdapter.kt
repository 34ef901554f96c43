/*
 * Shows each InteractionType as a square themed icon, and clicks go through DataClickListener back
 * to onItemClick. The adapter reads the items list directly, so any change to that list needs the
 * caller to notify the adapter.
 */
package app.editor.interaction

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.editor2.InteractionType
import app.ui2.BaseItemViewHolder
import app.view.IconLoader.layoutInflater
import com.misavia.learning.R

class QuizAdapter(
    val items: ArrayList<InteractionType>,
    val onItemClick: InterestSelectListener,
    val itemSize: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return QuizViewHolder(
            parent.context.layoutInflater().inflate(
                R.layout.item_interaction,
                parent,
                false
            ).apply {
                // Replaces the inflated layout params, so every cell is itemSize by itemSize
                // whatever the layout file says.
                layoutParams = ViewGroup.LayoutParams(
                    itemSize,
                    itemSize
                )
            }
        )
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as QuizViewHolder).bind(items[position])
    }

    inner class QuizViewHolder(view: View) : BaseItemViewHolder<InteractionType>(view) {
        /**
         * The cast relies on the item_interaction root being an AppCompatImageView.
         */
        override fun bind(data: InteractionType) = (itemView as AppCompatImageView).run {
            val value = TypedValue()
            // iconAttr is a theme attribute, and resolving it with references followed gives the
            // drawable id for the current theme.
            context.theme.resolveAttribute(data.iconAttr, value, true)
            setImageResource(value.resourceId)
            // A new listener is set on each bind, so a recycled view reports the item it currently
            // shows.
            setOnClickListener(DataClickListener(this@QuizAdapter, data))
        }
    }
}
