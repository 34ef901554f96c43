/*
 * Supplies the item comparison that EffectsAdapter2 uses to diff effect lists.
 */
package app.effects6

import androidx.recyclerview.widget.DiffUtil
import com.fenriro.sdk.core.effects.Effect

internal object EffectDiffUtil {
    val diffCallback = object : DiffUtil.ItemCallback<Effect>() {
        override fun areItemsTheSame(oldItem: Effect, newItem: Effect): Boolean {
            // Identity is path plus title, so when any other field changes the row is rebound in
            // place rather than removed and reinserted.
            return oldItem.path == newItem.path && oldItem.title == newItem.title
        }

        override fun areContentsTheSame(oldItem: Effect, newItem: Effect): Boolean {
            return oldItem == newItem
        }

    }
}
