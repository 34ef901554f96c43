package com.fenriro.sdk.veui.ui.editor.v2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.background.ImageLoader
import app.ui2.BaseItemViewHolder
import app.view.setThrottledClickListener
import com.fenriro.sdk.core.effects.CheckableEffect
import com.fenriro.sdk.core.ui.widget.CheckableEffectView
import com.misavia.learning.R

/**
 * The effects of the V2 effects sheet. A tapped row reports its item through onItemClick; the
 * checked item shows its border.
 */
internal class CheckableEffectsAdapter(
    private val imageLoader: () -> ImageLoader?,
    private val onItemClick: (CheckableEffect) -> Unit,
) : ListAdapter<CheckableEffect, CheckableEffectsAdapter.EffectViewHolder>(CheckableEffectDiff.diffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EffectViewHolder {
        return EffectViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_effect_v2, parent, false)
        )
    }

    override fun onBindViewHolder(holder: EffectViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class EffectViewHolder(view: View) : BaseItemViewHolder<CheckableEffect>(view) {

        init {
            // The item comes from the tag that bind writes, so a recycled row reports its
            // current item.
            itemView.setThrottledClickListener(2) { onItemClick(it.tag as CheckableEffect) }
        }

        override fun bind(item: CheckableEffect) {
            itemView.tag = item
            val effectView = itemView as CheckableEffectView
            effectView.setEffect(item)
            val image = effectView.getEffectImage()
            val effect = item.effect
            val previewUri = effect.previewUri
            when {
                // Colour effects show their colour, the others their preview.
                effect.colorInt != null -> image.setImageDrawable(android.graphics.drawable.ColorDrawable(effect.colorInt))
                effect.colorRes != null -> image.setImageResource(effect.colorRes)
                previewUri != null -> imageLoader()?.loadWithSize(
                    image, previewUri, null, null, true,
                    R.drawable.bg_effect_placeholder, false, R.drawable.bg_effect_error
                )
                effect.iconRes != null -> image.setImageResource(effect.iconRes)
                else -> image.setImageResource(R.color.lightGray)
            }
            effectView.animateScale()
        }
    }
}
