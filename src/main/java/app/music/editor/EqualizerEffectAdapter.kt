/*
 * Shows equalizer effects in a RecyclerView list whose updates are diffed with
 * EqualizerItemDiff.callback. Binding a row passes the effect to the CheckableEffectView, loads
 * its preview image or fills the image with light gray, draws a border when the effect is checked,
 * and stores the item in the row's tag. One click listener shared by all rows reads that tag, so a
 * click reports whichever item was last bound to that row.
 */
package app.music.editor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.background.ImageLoader
import app.ui2.BaseItemViewHolder
import app.state.EqualizerEffectData
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.EffectItemBinding
import com.fenriro.sdk.core.ui.widget.BorderedImageView
import com.fenriro.sdk.core.ui.widget.CheckableEffectView
import com.misavia.learning.R

internal class EqualizerEffectAdapter(
    private val imageLoader: ImageLoader,
    private val onItemClick: (EqualizerEffectData) -> Unit
) : ListAdapter<EqualizerEffectData, EqualizerEffectAdapter.EqualizerEffectViewHolder>(
    EqualizerItemDiff.callback
) {

    /**
     * Declared inner so that bind can use the adapter's imageLoader and clickListener.
     */
    inner class EqualizerEffectViewHolder(
        private val binding: EffectItemBinding
    ) : BaseItemViewHolder<EqualizerEffectData>(binding.root) {

        init {
            // clickListener is an adapter property that is set when the adapter is built, so it is
            // already there when holders are created.
            containerView.setOnClickListener(clickListener)
        }

        override fun bind(item: EqualizerEffectData) {
            with(binding.effectView) {
                val awfEffect = item.effect
                setEffect(awfEffect)
                val previewUri = awfEffect.effect.previewUri
                // The image view is looked up inside the effect view, not in the row root.
                val effectImage = requireViewById<BorderedImageView>(R.id.effectImageView)
                if (previewUri != null) {
                    // Placeholder and error drawables cover loading and failed loads of the
                    // preview.
                    imageLoader.loadWithSize(
                        effectImage, previewUri, null, null, false,
                        R.drawable.bg_effect_placeholder, false, R.drawable.bg_effect_error
                    )
                } else {
                    effectImage.setImageResource(R.color.lightGray)
                }

                // The border marks the checked effect.
                effectImage.drawBorder = awfEffect.checked
                animateScale()
            }

            // Until bind sets this tag it is null, and the as? cast in clickListener makes a click
            // do nothing.
            containerView.tag = item
        }
    }

    // The bound item is kept in the container's tag
    private val clickListener = View.OnClickListener { view ->
        (view.tag as? EqualizerEffectData)?.let(onItemClick)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EqualizerEffectViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_equalizer_effect, parent, false)
        // The inflated root must be a ConstraintLayout, or this cast throws.
        val binding = EffectItemBinding(view as ConstraintLayout, view.findViewById<CheckableEffectView>(R.id.equalizerItemEffectView))
        return EqualizerEffectViewHolder(binding)
    }

    override fun onBindViewHolder(holder: EqualizerEffectViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

}
