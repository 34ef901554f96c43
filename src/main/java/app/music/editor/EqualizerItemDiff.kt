/*
 * Tells the list adapter when equalizer rows match. Items count as the same only when they are
 * equal. Contents count as the same when the wrapped effect's path and title both match.
 */
package app.music.editor

import androidx.recyclerview.widget.DiffUtil
import app.state.EqualizerEffectData

internal object EqualizerItemDiff {
    val callback: DiffUtil.ItemCallback<EqualizerEffectData> = object : DiffUtil.ItemCallback<EqualizerEffectData>() {
        override fun areItemsTheSame(
            oldItem: EqualizerEffectData,
            newItem: EqualizerEffectData
        ) = oldItem == newItem

        override fun areContentsTheSame(
            oldItem: EqualizerEffectData,
            newItem: EqualizerEffectData
        ) =
            oldItem.effect.effect.path == newItem.effect.effect.path
                    && oldItem.effect.effect.title == newItem.effect.effect.title
    }
}
