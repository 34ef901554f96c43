/*
 * Tracks the start and end of applying an effect from a nullable uuid, where non-null means
 * applying and null means done. When applying ends, the timeline's current effects list is pushed
 * onto the undo stack, but only in view states 102, 103 or 108; in any other state a warning is
 * logged instead.
 */
package editor3

import android.util.Log
import app.binding.EditorOverlayBinding
import java.util.UUID
import logging.LoggerHolder

class EffectApplyingListener(
    private val binding: EditorOverlayBinding,
    private val viewModel: EditorFragment
) : (UUID?) -> Unit {

    override fun invoke(uuid: UUID?) {

        // A null uuid while the flag is still true is the moment an application finishes, so the
        // flag is only updated below, after this check has read its old value.
        if (viewModel.effectApplying
            && uuid == null
        ) {

            val viewState = binding.overlayView.viewState

            // timeline effects can be applied only in these view states
            if (viewState != 102 && viewState != 103 && viewState != 108) {

                val message = "Wrong view state ($viewState) to apply timeline effect"

                Log.w("EditorOverlayView", message, null)

                LoggerHolder.logger?.log("EditorOverlayView", message)

            } else {

                binding.overlayView.binding.timelineView.run {

                    // Inside run, binding means the timeline view's own binding, not this
                    // listener's, because the innermost receiver wins.
                    binding.effectsTimeline.effectsList
                        .let(effectsHistoryHolder.undoStack::push)

                }

            }

        }

        viewModel.effectApplying = uuid != null

        binding.overlayView.setEffectApplying(uuid != null)

    }

}
