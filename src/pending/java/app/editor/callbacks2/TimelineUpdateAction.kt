package app.editor.callbacks2

import app.editor.view.toObjectEffectSet
import app.editor2.TimelineSummary
import com.fenriro.sdk.veui.ui.editor.v2.u_2

internal class TimelineUpdateAction(
  private val owner: u_2,
) : (TimelineSummary?) -> Unit {
  override fun invoke(value: TimelineSummary?) {
    // A null summary is ignored and leaves the board and timeline unchanged.
    if (value != null) {
      owner.o0().run {
        boardView.run {
          setEffects(value.effects.toObjectEffectSet())
          // The position is read from p0() after the new effects are set.
          setPosition(owner.p0().l())
        }

        timelineContainer.run {
          setTimelineCount(value.timelineCount)
          // Hand the effects to the effects container and redraw it on the next frame
          q0.effectsContainer.run {
            v = value.effects
            i = value.durationHelper
            // Dropping a pending D before posting keeps at most one queued.
            removeCallbacks(D)
            post(D)
          }
        }
      }
    }
  }
}
