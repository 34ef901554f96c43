package editorv2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.view.setThrottledClickListener
import binding2.ActionItemBinding

/**
 * The V2 editor's effect types row: each type's icon over its title. A tap reports the tapped
 * view (popups anchor on it) and its type.
 */
class EffectTypesAdapter(
    private val onTypeClick: (View, EffectType) -> Unit,
) : ListAdapter<EffectType, EffectTypesAdapter.EffectTypeViewHolder>(EffectTypeDiffCallback()) {

    class EffectTypeDiffCallback : DiffUtil.ItemCallback<EffectType>() {
        override fun areItemsTheSame(oldItem: EffectType, newItem: EffectType) = oldItem == newItem

        override fun areContentsTheSame(oldItem: EffectType, newItem: EffectType) = oldItem == newItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EffectTypeViewHolder {
        return EffectTypeViewHolder(ActionItemBinding.inflate(LayoutInflater.from(parent.context), parent))
    }

    override fun onBindViewHolder(holder: EffectTypeViewHolder, position: Int) {
        val type = getItem(position)
        with(holder.binding) {
            imageView.setImageResource(type.iconRes)
            textView.setText(type.titleRes)
            // The type comes from the tag, so a recycled row reports the type it shows now.
            rootView.tag = type
        }
    }

    inner class EffectTypeViewHolder(val binding: ActionItemBinding) : RecyclerView.ViewHolder(binding.rootView) {
        init {
            binding.rootView.setThrottledClickListener(2) { view -> onTypeClick(view, view.tag as EffectType) }
        }
    }
}
