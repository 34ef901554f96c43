/*
 * Shows ActionItem rows and keeps them in step with list updates through ListAdapter's diffing.
 * Rows are matched by title. When only the enabled flag changed, the diff yields a true payload
 * and the partial bind updates just the image's enabled state. Any other change reruns the full
 * bind, which also attaches a new click listener for the item.
 */
package app.ui2

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import binding2.ActionItemBinding

/**
 * Adapter for presenting a list of actions.
 * A click on an enabled item is dispatched to the callback.
 */
class ActionItemAdapter(
    val onItemClick: (ActionItem) -> Unit,
) : ListAdapter<ActionItem, RecyclerView.ViewHolder>(ActionItemDiffCallback()) {


    class ActionItemDiffCallback : DiffUtil.ItemCallback<ActionItem>() {

        /**
         * The title resource is the row identity, so two items with the same title in one list are
         * treated by the diff as the same row.
         */
        override fun areItemsTheSame(
            oldItem: ActionItem,
            newItem: ActionItem
        ): Boolean {
            return oldItem.titleRes == newItem.titleRes
        }

        /**
         * Uses ActionItem equality, which ignores colorRes, so an item whose color alone changed
         * counts as unchanged and is not rebound.
         */
        override fun areContentsTheSame(
            oldItem: ActionItem,
            newItem: ActionItem
        ): Boolean {
            return oldItem == newItem
        }

        override fun getChangePayload(
            oldItem: ActionItem,
            newItem: ActionItem
        ): Any? {
            // true when only enabled differs among the bound fields, null otherwise; a true payload
            // lets the partial bind touch only the enabled state.
            return if (oldItem.enabled != newItem.enabled &&
                oldItem.id == newItem.id &&
                oldItem.colorRes == newItem.colorRes
            ) true else null
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        with((holder as ActionItemViewHolder).binding) {
            val item = getItem(position)
            imageView.isEnabled = item.enabled
            imageView.setImageResource(item.id)
            textView.setText(item.titleRes)
            val rootView = rootView as RelativeLayout
            textView.setTextColor(
                ContextCompat.getColor(
                    rootView.context,
                    item.colorRes
                )
            )

            rootView.setOnClickListener(
                ActionItemClickListener(
                    binding = this,
                    adapter = this@ActionItemAdapter,
                    item = item
                )
            )
        }
    }

    /**
     * viewType is ignored, because every row uses the same binding layout.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val binding =
            ActionItemBinding.inflate(LayoutInflater.from(parent.context), parent)

        return ActionItemViewHolder(binding)
    }

    /**
     * Example: an item going from enabled true to false with the same id and color yields payloads
     * [true], so only imageView.isEnabled changes while the text, icon and listener stay. A null
     * payload arrives as an empty list and falls through to super, which runs the full bind. A
     * non-empty list whose first entry is not true updates nothing.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isNotEmpty()) {
            if (payloads[0] == true) {
                with((holder as ActionItemViewHolder)) {
                    val enabled = getItem(position).enabled
                    binding.imageView.isEnabled = enabled
                }
            }
        } else {
            super.onBindViewHolder(
                holder,
                position,
                payloads
            )
        }
    }

    inner class ActionItemViewHolder(
        val binding: ActionItemBinding
    ) : RecyclerView.ViewHolder(binding.rootView as RelativeLayout)
}
