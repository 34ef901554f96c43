/*
 * Diffs transition provider items for ListAdapter: an item's identity comes from its provider's
 * clazz, and its contents are compared by checked alone.
 */
package app.editor.timeline

import androidx.recyclerview.widget.DiffUtil
import app.effects.ui.CheckableData
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider

object TransitionDiffCallbacks {
    val diffCallback = object : DiffUtil.ItemCallback<CheckableData<TransitionEffectProvider<EffectDrawable>>>() {

        // Items match by the provider's clazz, so two providers returning the same clazz count
        // as one item.
        override fun areItemsTheSame(oldItem: CheckableData<TransitionEffectProvider<EffectDrawable>>, newItem: CheckableData<TransitionEffectProvider<EffectDrawable>>): Boolean =
            oldItem.data.clazz == newItem.data.clazz

        // Only checked is compared, so a provider whose thumb or title changes while checked stays
        // the same is not rebound.
        override fun areContentsTheSame(oldItem: CheckableData<TransitionEffectProvider<EffectDrawable>>, newItem: CheckableData<TransitionEffectProvider<EffectDrawable>>): Boolean =
            oldItem.checked == newItem.checked
    }
}
