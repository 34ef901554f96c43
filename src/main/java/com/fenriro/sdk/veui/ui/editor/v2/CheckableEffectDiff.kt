package com.fenriro.sdk.veui.ui.editor.v2

import androidx.recyclerview.widget.DiffUtil
import com.fenriro.sdk.core.effects.CheckableEffect

object CheckableEffectDiff {
    val diffCallback: DiffUtil.ItemCallback<CheckableEffect> = CheckableEffectItemCallback()

    class CheckableEffectItemCallback : DiffUtil.ItemCallback<CheckableEffect>() {
        // Compares the whole items
        override fun areContentsTheSame(
            oldItem: CheckableEffect,
            newItem: CheckableEffect
        ): Boolean {
            // It requires the items to be fully equal, so any changed field, including the checked
            // state, fails it.
            return oldItem == newItem
        }

        // Compares the effects by title and uri
        override fun areItemsTheSame(
            oldItem: CheckableEffect,
            newItem: CheckableEffect
        ): Boolean {
            // It matches two items as the same entry when title and uri agree, even if their other
            // fields differ.
            return oldItem.effect.title == newItem.effect.title && oldItem.effect.effectUri == newItem.effect.effectUri
        }

    }
}
