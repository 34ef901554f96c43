package app.captions2

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import binding2.ActionItemBinding
import com.misavia.learning.R
import app.effects.ui.CheckableData

class EffectListAdapter(

  /**
   * A callback that is called when a `CheckableData` object is clicked.
   */
    val itemClickListener: (View, BasicComponent) -> Unit
) : ListAdapter<CheckableData<BasicComponent>, EffectListAdapter.EffectViewHolder>(EffectListAdapter.EffectDiffCallback()) {

  /**
   * Binds an effect item to the given view holder.
   */
    override fun onBindViewHolder(holder: EffectViewHolder, position: Int) = with(holder) {
        val item = getItem(position)
        // The override icon is shown only while the item is checked.
        val iconResId = if (item.checked) {
            item.data.overrideIconRes ?: item.data.iconRes
        } else {
            item.data.iconRes
        }
        // Checked items with an override icon get a dimmed text color
        val textColor = if (item.checked.not() || item.data.overrideIconRes == null) {
            Color.WHITE
        } else {
            ContextCompat.getColor(itemView.context, R.color.neutralLightOpacity50)
        }

        // Set the icon and text properties of the view.
        binding.run {
            imageView.setImageResource(iconResId)
            textView.apply {
                setText(item.data.titleRes)
                setTextColor(textColor)
            }
            (root as RelativeLayout).setOnClickListener(
                EffectItemClickListener(
                    this@EffectListAdapter,
                    this@with,
                    item,
                )
            )
        }
    }

  /**
   * Creates a `ViewHolder` for a effect item in the recycler view.
   */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EffectViewHolder {
        return EffectViewHolder(
            ActionItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

  /**
   * A `ViewHolder` that represents a effect item in the recycler view.
   */
    inner class EffectViewHolder(
        val binding: ActionItemBinding
    ) : RecyclerView.ViewHolder(binding.root as RelativeLayout)

  /**
   * A `DiffUtil` callback that is used to compare two lists of `CheckableData` objects.
   */
    class EffectDiffCallback : DiffUtil.ItemCallback<CheckableData<BasicComponent>>() {

        /**
         * Full equality is used here too, so any change to an item makes it a different item and
         * it is rebound as a new entry. areContentsTheSame is only reached for equal items.
         */
        override fun areItemsTheSame(oldItem: CheckableData<BasicComponent>, newItem: CheckableData<BasicComponent>): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: CheckableData<BasicComponent>, newItem: CheckableData<BasicComponent>): Boolean {
            return oldItem == newItem
        }
    }
}
