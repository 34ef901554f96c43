/*
 * Lists interest entries as text rows, each with a tinted start icon and a click handler. Rows are
 * diffed with InterestDiffUtil and bound by setting the text. Each bind attaches an
 * EffectItemClickListener, which looks up the item by holder position and passes it to
 * onItemClick.
 */
package app.effects6

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.editor2.InterestData
import app.ui2.BaseItemViewHolder
import com.misavia.learning.R

class InterestAdapter : ListAdapter<InterestData, RecyclerView.ViewHolder>(InterestDiffUtil.diffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val ctx = parent.context
        return InterestViewHolder(
            LayoutInflater.from(ctx)
                .inflate(R.layout.item_interest, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BaseItemViewHolder<InterestData>).bind(getItem(position))
    }

    /**
     * Defaults to a no-op, so clicks are ignored until a handler is assigned. The listener reads
     * this property at click time, so reassigning it also affects rows already bound.
     */
    var onItemClick: (InterestData) -> Unit = NoOpInterestClickListener

    inner class InterestViewHolder(itemView: View) : BaseItemViewHolder<InterestData>(itemView) {


        override fun bind(data: InterestData) {
            val view = itemView as AppCompatTextView
            view.text = data.interest
            // Index 0 is the start drawable; item_interest must define one, since a null here
            // throws when colorFilter is set.
            val drawableStart = view.compoundDrawables[0]
            drawableStart.colorFilter = PorterDuffColorFilter(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.interaction_on_video_interest_item_color
                ), PorterDuff.Mode.SRC_ATOP
            )
            // A new listener is made on each bind; it resolves the item when clicked, not from
            // data.
            view.setOnClickListener(EffectItemClickListener(this@InterestAdapter, this))
        }

    }
}
