/*
 * Restores the session from a saved Bundle, first swapping the current draft for its parent when
 * one exists. It then recomputes aspect settings and passes the flag and the restored draft to
 * onResult.
 */
package app.captions2

import android.os.Bundle
import app.effects.model.EffectStack
import app.video.resolution.VideoRangeList
import app.effects.ui.Draft
import effects.TimelineEffect

class OnFlagChangedWithStateAction(

    val host: VideoEditorSession,
    val savedState: Bundle,
    val config: VideoRangeList,
    val isAudioPlaying: Boolean,
    val effects: List<TimelineEffect>,
    val lutOpacity: Float,
    val effectStack: EffectStack,
    val onResult: (Boolean, Draft) -> Unit,

) : (Boolean) -> Unit {

    override fun invoke(value: Boolean) {
        // playbackState must hold a Draft, or the cast throws; both branches normally yield
        // restoreState's return value.
        val savedPlaybackState = if ((host.stateHolder.playbackState.value as Draft).parent != null) {

            host.stateHolder.run {
                (playbackState.value as Draft).run {
                    // A copy is removed and the parent added before restoring, so the Bundle is
                    // applied with the parent already in place.
                    parent?.let { state ->
                        copy().let { copyState ->
                            removeState(copyState)
                        }

                        addState(state)

                        host.restoreState(savedState)
                    } ?: this
                }
            }
        } else {
            host.restoreState(savedState)
        }

        VideoEditorSession.updateAspectSettings(
            host,
            config,
            isAudioPlaying,
            effects,
            lutOpacity,
            effectStack,
        )
        onResult(value, savedPlaybackState)
    }
}
