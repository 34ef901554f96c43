package editor3

import android.util.Log
import androidx.lifecycle.Observer
import app.effects.pool.EffectError

class PlayerErrorObserver<T>(
    private val fragment: EditorFragment
) : Observer<SingleEvent<Any?>> {

    override fun onChanged(event: SingleEvent<Any?>?) {

        event
            ?.getContentIfNotHandled()
            ?.let { data ->

                val dataObj = data as EffectError

                when (dataObj) {

                    is EffectError.CodedError -> Unit

                    is EffectError.EffectCreationError -> {

                        if (fragment.l) {

                            fragment.binding.overlayView.o()

                            val viewModel = fragment.k0()

                            val effectId = dataObj.effectId

                            // Only the currently tracked effect is removed and untracked; errors
                            // for other effects are just logged.
                            if (viewModel.e0.d() == effectId) {

                                viewModel.m.removeEffect(
                                    effectId = effectId
                                )

                                viewModel.e0.i(null)

                            }

                        }

                    }

                }

                // Logged for every error type, including coded errors that need no other handling.
                val message = "Player error: Error while playing/seeking video or audio. Event = $dataObj"

                Log.w("EditorFragment", message, null)

                Logger.delegate?.log("EditorFragment", message)

            }

    }

}
