package editorui

import app.effects.model.TimelineItem
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment

/**
 * Hands the timed effects (tracks and timeline effects) to the timeline's effect rows.
 */
internal class TimedEffectsHandler(private val editor: EditorV2Fragment) : (List<TimelineItem>) -> Unit {
    override fun invoke(effects: List<TimelineItem>) {
        editor.binding.timelineContainerView.setEffectTracks(effects)
    }
}
