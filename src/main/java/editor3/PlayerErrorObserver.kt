/*
 * Handles one-shot player error events: each event's content is consumed at most once, cast to
 * EffectError, and then logged. For an Effects error raised while the fragment is applying an
 * effect, the panel is closed. If the failing effect is the one currently being applied, it is
 * also taken off through the controller and the applying id is cleared.
 */
package editor3

import android.util.Log
import androidx.lifecycle.Observer
import app.effects.pool.EffectError
import app.ui2.SingleEvent
import logging.LoggerHolder

class PlayerErrorObserver<T>(
    private val fragment: EditorFragment
) : Observer<SingleEvent<out Any?>?> {

    override fun onChanged(event: SingleEvent<out Any?>?) {

        event
            ?.contentIfNotHandled
            ?.let { data ->

                val dataObj = data as EffectError

                // CodedError needs no extra handling here, but it still reaches the log below.
                when (dataObj) {

                    is EffectError.CodedError -> Unit

                    is EffectError.Effects -> {

                        if (fragment.effectApplying) {

                            fragment.binding.overlayView.closePanel()

                            val viewModel = fragment.viewModel

                            val effectId = dataObj.effectId

                            // The panel closes for any effect error during applying; the removal
                            // happens only when the ids match.
                            if (viewModel.applyingEffectId.value == effectId) {

                                // The controller's removal by uuid (its hasEffect takes the effect off).
                                viewModel.editorController.hasEffect(effectId)

                                viewModel.applyingEffectId.value = null

                            }

                        }

                    }

                }

                val message = "Player error: Error while playing/seeking video or audio. Event = $dataObj"

                Log.w("EditorFragment", message, null)

                LoggerHolder.logger?.log("EditorFragment", message)

            }

    }

}
