/*
 * Diff rules for lists of CheckableArEffect. Two items are the same effect when their arEffect
 * name and id are both equal, and their content is unchanged when the items are equal by equals.
 */
package app.ui2

import androidx.recyclerview.widget.DiffUtil
import com.fenriro.sdk.core.effects.CheckableArEffect

object EffectDiffUtils {
    val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CheckableArEffect>() {
        override fun areItemsTheSame(
            oldItem: CheckableArEffect,
            newItem: CheckableArEffect
        ): Boolean {
            return oldItem.arEffect.name == newItem.arEffect.name &&
                    oldItem.arEffect.id == newItem.arEffect.id
        }

        override fun areContentsTheSame(
            oldItem: CheckableArEffect,
            newItem: CheckableArEffect
        ): Boolean {
            return oldItem == newItem
        }
    }
}
