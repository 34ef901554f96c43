/*
 * Shows caption texts as a read-only list, with checked rows in full-strength colour and the rest
 * dimmed. The last row gets a bottom margin equal to the container height minus its measured text
 * height and padding, so it can scroll up to the top of the container. Every full bind first
 * resets the margin. onCurrentListChanged rebinds the old and new last rows when the end of the
 * list changes. A highlight change arrives as a true payload and only recolours the row.
 */
package app.captions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.CaptionsPreviewListItemBinding
import app.effects.ui.CheckableData
import captions.CaptionsData
import com.misavia.learning.R

/**
 * Height in pixels of the container the list sits in, used to size the last row's bottom margin.
 */
class PreviewAdapter(
    private val containerHeight: Int
) : ListAdapter<CheckableData<CaptionsData>, PreviewAdapter.PreviewViewHolder>(
    PreviewDiffCallback()
) {
    /**
     * The list this adapter fills; the last row's caption is measured at the width its layout
     * manager lays the rows out at.
     */
    private var list: RecyclerView? = null

    /**
     * Stored so the last-row bind can read the layout manager's width. While it is null, the
     * measurement uses a width of 0.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        list = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewViewHolder {
        val binding = CaptionsPreviewListItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        return PreviewViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PreviewViewHolder, position: Int) {
        val viewHolder = holder.itemView
        // A recycled view that was the last row may still carry its bottom margin, so the margin
        // is cleared before this row's position is checked.
        if (viewHolder.layoutParams is ViewGroup.MarginLayoutParams) {
            val layoutParams = (viewHolder.layoutParams as ViewGroup.MarginLayoutParams)
            layoutParams.setMargins(0, 0, 0, 0)
            viewHolder.requestLayout()
        }

        // Index of the last row. With an empty list it is -1, which no position matches.
        val viewCount = itemCount - 1

        with(holder.binding) {
            // The last item gets a bottom margin so it can scroll up to the top of the container
            if (position == viewCount) {
                captionsSegment.text = getItem(position).data.text
                // The text is set before measuring so the height reflects this caption, wrapped at
                // exactly the list width with no limit on height.
                captionsSegment.measure(View.MeasureSpec.makeMeasureSpec(list?.layoutManager?.width ?: 0, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
                val textHeight = captionsSegment.measuredHeight
                val paddingVertical = root.context.resources.getDimension(R.dimen.captions_preview_padding_vertical).toInt()
                // Example: a container of 900, text of 120 and padding of 24 give 900 - 120 - 48 =
                // 732 pixels of margin below the last row.
                val offset = containerHeight - textHeight - (paddingVertical * 2)

                if (viewHolder.layoutParams is ViewGroup.MarginLayoutParams) {
                    val layoutParams = (viewHolder.layoutParams as ViewGroup.MarginLayoutParams)
                    layoutParams.setMargins(0, 0, 0, offset)
                    viewHolder.requestLayout()
                }
            }
            val item = getItem(position)
            captionsSegment.text = item.data.text
            holder.setHighlighted(item.checked)
        }
    }

    override fun onBindViewHolder(
        holder: PreviewViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means a full rebind. Otherwise only the first payload is checked,
        // and only a value of true recolours the row.
        if (payloads.isEmpty()) super.onBindViewHolder(holder, position, payloads)
        else {
            if (payloads[0] == true) holder.setHighlighted(getItem(position).checked)
        }
    }

    override fun onCurrentListChanged(
        previousList: MutableList<CheckableData<CaptionsData>>,
        currentList: MutableList<CheckableData<CaptionsData>>
    ) {
        // The diff rebinds no unchanged row, so when the last row changes, the old last row
        // (to drop its bottom margin) and the new one (to get it) are rebound here.
        val oldLast = currentList.indexOfFirst { it.data == previousList.lastOrNull()?.data }
        if (oldLast != currentList.lastIndex) {
            if (oldLast >= 0) notifyItemChanged(oldLast)
            if (currentList.isNotEmpty()) notifyItemChanged(currentList.lastIndex)
        }
    }

    class PreviewDiffCallback : DiffUtil.ItemCallback<CheckableData<CaptionsData>>() {
        override fun areItemsTheSame(
            oldItem: CheckableData<CaptionsData>,
            newItem: CheckableData<CaptionsData>
        ): Boolean {
            // Rows match by their CaptionsData, and the checked flag is left to the content check.
            return oldItem.data == newItem.data
        }

        override fun areContentsTheSame(
            oldItem: CheckableData<CaptionsData>,
            newItem: CheckableData<CaptionsData>
        ): Boolean {
            return oldItem == newItem
        }

        override fun getChangePayload(
            oldItem: CheckableData<CaptionsData>,
            newItem: CheckableData<CaptionsData>
        ): Any? {
            // The result is null for any change other than checked, and a null payload leads to
            // the full bind through the empty-payload rule.
            return if (oldItem.checked != newItem.checked) true else null
        }
    }

    inner class PreviewViewHolder(
        val binding: CaptionsPreviewListItemBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun setHighlighted(selected: Boolean) {
            binding.captionsSegment.setTextColor(
                if (selected)
                    ContextCompat.getColor(binding.root.context, R.color.neutralLight)
                else
                    ContextCompat.getColor(binding.root.context, R.color.neutralLightOpacity50)
            )
        }
    }
}
