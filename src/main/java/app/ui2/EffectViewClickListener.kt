/*
 * Handles a tap on an effect cell by reading the effect from the cell's tag, which bind sets, so
 * it acts on the effect bound most recently. A tag that is missing or of another type is ignored.
 * A network uri leads to a download request; otherwise the effect is reported for selection.
 */
package app.ui2

import android.view.View
import android.webkit.URLUtil
import com.fenriro.sdk.core.effects.CheckableArEffect

class EffectViewClickListener(
    private val holder: EffectsAdapter.EffectViewHolder,
    private val listener: EffectsAdapter.EffectActionListener?,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val effect = holder.containerView.tag as? CheckableArEffect

        effect?.let { safeEffect ->
            when (URLUtil.isNetworkUrl(safeEffect.arEffect.uri)) {
                true -> {
                    if (listener != null) {
                        holder.adapterPosition
                        listener.onEffectDownloadRequested(safeEffect)
                    }
                }
                false -> {
                    // Selection is skipped only when the effect is both checked and uncheckable.
                    // For example, a checked effect with uncheckable false is still reported.
                    if (!safeEffect.checked || !safeEffect.uncheckable) {
                        listener?.onEffectSelected(
                            safeEffect
                        )
                    }
                }
            }
        }
    }

}
