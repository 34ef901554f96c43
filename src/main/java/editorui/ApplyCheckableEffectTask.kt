package editorui

import android.util.Log
import app.captions2.VevTimelineHelper
import app.effects.model.VisualTimedEffect
import com.fenriro.sdk.core.effects.CheckableEffect
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel
import kotlinx.coroutines.CoroutineScope
import logging.LoggerHolder
import kotlin.coroutines.Continuation

/**
 * A tapped effect in the effects sheet goes on the timeline: in place of the selected timeline
 * effect (keeping its time and row), or where the player stands. The new effect ends up selected.
 * The continuation argument is the caller's and is not used.
 */
internal class ApplyCheckableEffectTask(
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<Unit>?,
    private val viewModel: VideoEditorV2ViewModel,
    private val checkable: CheckableEffect,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val manager = viewModel.editorDomain
        val effect = checkable.effect
        // Only a selected timeline effect is replaced; a selected track or board effect stays.
        val replaced = manager.getSelectedEffect() as? VisualTimedEffect
        val placement = viewModel.timelineManager.createPlayRangeParams(
            viewModel.player.playerPositionFlow.value,
            effect,
            viewModel.selectedVideo.value,
            replaced
        )
        val timedEffect = placement?.let {
            VevTimelineHelper.createTimedEffect(effect, it, viewModel.preferredVideoSize(), replaced)
        }
        if (timedEffect == null) {
            val message = "Cannot apply effect = ${effect.debugPretty()}"
            Log.w("VEV2EffectsManager", message)
            LoggerHolder.logger?.log("VEV2EffectsManager", message)
            return
        }
        manager.addCheckableEffect(timedEffect, replaced)
        manager.selectEffect(timedEffect, true)
    }
}
