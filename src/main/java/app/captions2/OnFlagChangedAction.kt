/*
 * Handles a flag change by recomputing aspect settings from the captured session values, then
 * reports the flag to onResult without a draft.
 */
package app.captions2

import app.effects.model.EffectStack
import app.video.resolution.VideoRangeList
import app.effects.ui.Draft
import effects.TimelineEffect

class OnFlagChangedAction(

    val host: VideoEditorSession,
    val config: VideoRangeList,
    val isAudioPlaying: Boolean,
    val effects: List<TimelineEffect>,
    val lutOpacity: Float,
    val effectStack: EffectStack,
    val onResult: (Boolean, Draft?) -> Unit,

) : (Boolean) -> Unit {

    override fun invoke(value: Boolean) {
        VideoEditorSession.updateAspectSettings(
            host,
            config,
            isAudioPlaying,
            effects,
            lutOpacity,
            effectStack,
        )
        // This runs after the update, so the caller is notified only once the settings have been
        // recomputed.
        onResult(value, null)
    }
}
