package app.editor.timeline

import androidx.recyclerview.widget.DiffUtil
import app.effects.ui.CheckableData
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider

object TransitionDiffCallbacks {
    val diffCallback = object : DiffUtil.ItemCallback<CheckableData>() {

        // Items match by the provider's getClazz, so two providers returning the same clazz count
        // as one item.
        @Suppress("UNCHECKED_CAST")
        override fun areItemsTheSame(oldItem: CheckableData, newItem: CheckableData): Boolean =
            (oldItem.data as TransitionEffectProvider<EffectDrawable>).getClazz() ==
                    (newItem.data as TransitionEffectProvider<EffectDrawable>).getClazz()

        // Only checked is compared, so a changed thumb or title under the same clazz is not
        // redrawn.
        override fun areContentsTheSame(oldItem: CheckableData, newItem: CheckableData): Boolean =
            oldItem.checked == newItem.checked
    }
}
