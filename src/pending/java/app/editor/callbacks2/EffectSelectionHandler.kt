/*
 * Selects the given item in the timeline view and keeps the q flag of blur entries in board.g in
 * step with their BlurEffectView children. If a non-blur item is chosen, every blur entry whose q
 * is true is cleared. If a blur item is chosen, only the entry whose stableUuid equals the item's
 * k is flagged, and all others are cleared. In every case, q is copied with the same value passed
 * to setSelected on the matching child view.
 */
package app.editor.callbacks2

import app.editor.view.describe
import app.effects.model.TimelineItem
import app.overlay.BlurEffectView
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.editor.v2.u_2
import com.fenriro.sdk.veui.ui.widget.BoardView

internal class EffectSelectionHandler(
    private val editor: u_2
) : Function1<TimelineItem, Unit> {

    override fun invoke(effect: TimelineItem) {
        editor.o0().timelineView.setSelectedEffect(effect)
        val board = editor.o0().boardView
        val objectEffect = effect as? ObjectEffect
        // The message is built but not logged
        "updateEffect = ${objectEffect?.describe()}"
        if (effect !is ObjectEffect.BlurEffect) {
            board.g = board.g.map { fx ->
                if (fx is ObjectEffect.BlurEffect) {
                    // Blur entries whose q is already false pass through unchanged, and their
                    // views are not touched.
                    if (fx.q) {
                        val child = sequence {
                            for (i in 0..<board.childCount) {
                                // A null child inside the valid index range aborts the whole
                                // update with IndexOutOfBoundsException.
                                yield(board.getChildAt(i) ?: throw IndexOutOfBoundsException())
                            }
                        }.find { v ->
                            BoardView.p(v)?.stableUuid == fx.stableUuid
                        }
                        (child as? BlurEffectView)?.setSelected(false)
                        return@map fx.copy(q = false)
                    }
                }
                fx
            }.toList()
        } else {
            board.g = board.g.map { fx ->
                if (fx is ObjectEffect.BlurEffect) {
                    // Exactly one blur entry can match here, because each entry is compared with
                    // the same k.
                    val selected = fx.stableUuid == effect.k
                    val child = sequence {
                        for (i in 0..<board.childCount) {
                            yield(board.getChildAt(i) ?: throw IndexOutOfBoundsException())
                        }
                    }.find { v ->
                        BoardView.p(v)?.stableUuid == fx.stableUuid
                    }
                    (child as? BlurEffectView)?.setSelected(selected)
                    return@map fx.copy(q = selected)
                }
                fx
            }.toList()
        }
    }

}
