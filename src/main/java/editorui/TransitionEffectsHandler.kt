package editorui

import app.effects.transition.EmptyTransitionProvider
import app.effects.transition.TransitionData
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment

/**
 * The timeline shows its transition marks as on while any slot holds a transition, the same rule
 * the screen's "apply to all" uses: an empty-provider slot holds none.
 */
internal class TransitionEffectsHandler(private val editor: EditorV2Fragment) : (List<TransitionData>) -> Unit {
    override fun invoke(transitions: List<TransitionData>) {
        val enabled = transitions.any { it.effectProvider !is EmptyTransitionProvider }
        editor.binding.timelineContainerView.setTransitionsEnabled(enabled)
    }
}
