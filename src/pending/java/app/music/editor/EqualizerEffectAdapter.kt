package app.music.editor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.background.ImageLoader
import app.ui2.BaseItemViewHolder
import app.state.EqualizerEffectData
import com.misavia.learning.R
import com.misavia.learning.databinding.ItemEqualizerEffectBinding

/**
 * Lists equalizer presets. A tapped row reports its bound item through onItemClick.
 */
internal class EqualizerEffectAdapter(
    private val imageLoader: ImageLoader,
    private val onItemClick: (EqualizerEffectData) -> Unit
) : ListAdapter<EqualizerEffectData, EqualizerEffectAdapter.EqualizerEffectViewHolder>(
    EqualizerItemDiff.callback
) {

    inner class EqualizerEffectViewHolder(
        private val binding: ItemEqualizerEffectBinding
    ) : BaseItemViewHolder<EqualizerEffectData>(binding.root) {

        init {
            // One shared listener is attached once per holder. It reads the item from the tag, so
            // rebinding needs no new listener.
            containerView.setOnClickListener(clickListener)
        }

        override fun bind(item: EqualizerEffectData) {
            with(binding.equalizerItemEffectView) {
                val awfEffect = item.effect
                setEffect(awfEffect)
                val previewUri = awfEffect.effect.previewUri
                if (previewUri != null) {
                    imageLoader.loadWithCallbacks(
                        imageView = effectImage,
                        imageUri = previewUri,
                        imagePlaceholder = R.drawable.bg_effect_placeholder,
                        imageFallback = R.drawable.bg_effect_error
                    )
                } else {
                    // A plain gray fill replaces any image left over from a recycled row.
                    effectImage.setImageResource(R.color.lightGray)
                }

                // The border marks the checked preset.
                effectImage.setDrawBorder(awfEffect.checked)
                u()
            }

            // Holders are recycled, so the tag must be reset on every bind. The click listener
            // relies on it to find the current item.
            containerView.tag = item
        }
    }

    // The bound item is kept in the container's tag
    private val clickListener = View.OnClickListener { view ->
        (view.tag as? EqualizerEffectData)?.let(onItemClick)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EqualizerEffectViewHolder {
        val binding = ItemEqualizerEffectBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return EqualizerEffectViewHolder(binding)
    }

    override fun onBindViewHolder(holder: EqualizerEffectViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

}
