/*
 * Lists text style choices, each a CheckableData around a StyleId, and calls back with the item
 * when it is tapped. A list submitted to ListAdapter is diffed by the callback below, which
 * matches items by StyleId. When only the checked flag differs, it sends a true payload, so the
 * payload bind refreshes the checked state without reloading the image.
 */
package ui.textstyle

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.FrameImageBinding
import app.effects.ui.CheckableData
import app.ui2.StyleId
import android.view.LayoutInflater
import androidx.viewbinding.ViewBindings
import com.misavia.learning.R

class TextStyleAdapter(
    val onItemClick: (CheckableData<StyleId>) -> Unit
) : ListAdapter<CheckableData<StyleId>, TextStyleAdapter.TextStyleViewHolder>(TextStyleDiffCallback()) {

    override fun onBindViewHolder(holder: TextStyleViewHolder, position: Int) {
        getItem(position)
            .also { item ->
                when (item.data) {
                    is StyleId.Empty -> holder.binding.imageView.setImageResource(R.drawable.ic_textstyle_none)
                    is StyleId.Style -> holder.binding.imageView.setImageResource(item.data.textStylePreview)
                }
                // This is reset on every bind because a recycled view may still hold the previous
                // item's state.
                holder.binding.frameLayout.isActivated = item.checked
                // The listener captures this item, so a later bind of the holder replaces it.
                holder.binding.frameLayout.setOnClickListener {
                    onItemClick(item)
                }
            }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextStyleViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_text_style, parent, false)
        // The binding is built by hand. The inflated root must be a FrameLayout holding this image
        // view, or creation throws.
        val imageView = ViewBindings.findChildViewById<ImageView>(view, com.horcrux.svg.R.id.image)
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    view.resources.getResourceName(com.horcrux.svg.R.id.image)
            )
        val binding = FrameImageBinding(view as FrameLayout, imageView)
        return TextStyleViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: TextStyleViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list goes to the full bind. Any payload other than true leaves the view
        // unchanged.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else when (payloads[0]) {
            // A true payload means only the checked state changed
            true -> {
                val item = getItem(position)
                holder.binding.frameLayout.isActivated = item.checked
            }
            else -> {
            }
        }
    }

    inner class TextStyleViewHolder(val binding: FrameImageBinding) :
        RecyclerView.ViewHolder(binding.frameLayout)

    class TextStyleDiffCallback : DiffUtil.ItemCallback<CheckableData<StyleId>>() {

        override fun areItemsTheSame(
            oldItem: CheckableData<StyleId>,
            newItem: CheckableData<StyleId>
        ): Boolean {
            // Identity is the StyleId alone, so toggling checked counts as a change to the same
            // item.
            return oldItem.data == newItem.data
        }

        override fun areContentsTheSame(
            oldItem: CheckableData<StyleId>,
            newItem: CheckableData<StyleId>
        ): Boolean {
            return oldItem == newItem
        }

        /**
         * For example, the same style going from unchecked to checked gives true. If checked is
         * unchanged, null asks for a full rebind.
         */
        override fun getChangePayload(
            oldItem: CheckableData<StyleId>,
            newItem: CheckableData<StyleId>
        ): Any? = if (oldItem.checked == newItem.checked) null else true
    }
}
