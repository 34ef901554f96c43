package video.blur

import app.effects.model.TimelinePosition
import app.effects.model.VisualTimedEffect
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.effects.RenderParamsProvider
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import java.nio.FloatBuffer

/**
 * One timed visual effect with the renderer that draws it, at the timeline position the effect had
 * when the drawer's effects were set.
 */
class EffectItem(
    val drawable: VisualEffectDrawable,
    val renderer: EffectRenderer,
    timedEffect: VisualTimedEffect,
    private val params: RenderParamsProvider,
) : TimelinePosition(
    timedEffect.startWindow,
    timedEffect.startTime,
    timedEffect.startTotal,
    timedEffect.endWindow,
    timedEffect.endTime,
    timedEffect.endTotal
) {
    val type: Int get() = drawable.type

    /**
     * Draws [textureId] through the renderer into [target] (a framebuffer, 0 for the bound one)
     * with the effect's current params; full-frame effects, which have none, get an empty buffer.
     */
    fun render(timeFromStart: Float, textureId: Int, time: Float, target: Int) {
        renderer.render(textureId, target, params.renderParams ?: NO_PARAMS, time, timeFromStart)
    }

    companion object {
        private val NO_PARAMS: FloatBuffer = FloatBuffer.allocate(0)
    }
}
