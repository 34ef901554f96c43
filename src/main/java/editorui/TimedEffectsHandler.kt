package editorui

import app.editor2.TimelineSummary
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment

/**
 * Hands the effects' summary to the timeline: as many rows as it counts, and the effects, placed on
 * the clips through its duration helper. The board's share (the object effects) is
 * ObjectEffectsHandler's.
 */
internal class TimedEffectsHandler(
    private val owner: EditorV2Fragment,
) : (TimelineSummary) -> Unit {
    override fun invoke(value: TimelineSummary) {
        owner.binding.timelineContainerView.run {
            setTimelineCount(value.timelineCount)
            // Hand the effects to the effects rows and redraw them on the next frame
            setEffectTracks(value.effects, value.durationHelper)
        }
    }
}
