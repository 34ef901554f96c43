package editor3

import app.effects.model.SpeedTimedEffect
import app.effects.model.VisualTimedEffect
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.effects.SpeedEffectDrawable
import com.fenriro.sdk.core.effects.VisualEffectDrawable

/**
 * A tile of the timeline effects is pressed: a new drawable of its effect goes on the clips from
 * where the player is to their end, the open panel's undo history takes it as pending, and the
 * clips play while it is applied ([EditorViewModel.applyingEffectId] holds its drawable's uuid).
 * While another effect is being applied, for a mask that is not downloaded (its tile shows the
 * download button) and for an effect that gives no drawable, nothing happens. True when it started.
 */
internal fun EditorViewModel.startApplyingEffect(effect: Effect): Boolean {
    if (applyingEffectId.value != null || !effect.isLocal()) return false
    val start = playbackPosition.value ?: 0
    val end = segmentIndex.total
    val timed = when (val drawable = effect.provider?.provide()) {
        is SpeedEffectDrawable -> SpeedTimedEffect(drawable, segmentIndex.locate(start), start, segmentIndex.locate(end), end)
        is VisualEffectDrawable -> VisualTimedEffect(
            drawable, segmentIndex.locate(start), start, segmentIndex.locate(end), end,
            uri = effect.effectUri, name = effect.title
        )
        else -> return false
    }
    editorController.addEffect(timed)
    effectHistory?.takeIf { it.stackId == timed.drawable.type }?.pendingDrawables?.push(timed.drawable)
    applyingEffectId.value = timed.drawableUuid
    // Played once through, so the effect never wraps round to before its start.
    videoPlayer?.play(false)
    return true
}

/**
 * The pressed tile is let go: the player stops, and the applied effect ends where it stopped (not
 * before its start), written back to the controller; no effect is being applied any more.
 */
internal fun EditorViewModel.stopApplyingEffect() {
    val uuid = applyingEffectId.value ?: return
    videoPlayer?.pause()
    editorController.findEffect(uuid)?.let { timed ->
        val end = maxOf(playbackPosition.value ?: 0, timed.startTotal)
        timed.setEndTime(segmentIndex.locate(end), end)
        // The controller's update: the effect leaves its stack and goes back in with its new end.
        editorController.removeEffect(timed)
    }
    applyingEffectId.value = null
}
