package app.objecteditor.viewmodel

import androidx.lifecycle.Observer
import app.effects6.EffectListener
import app.ui2.SingleEvent
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import app.objecteditor.event.ObjectEditorEvent

class ResultObserver<T>(private val fragment: TimelineEffectEditorFragment) : Observer<T> {
    /**
     * Each result is handled once. Already-handled or null events are skipped.
     */
    override fun onChanged(t: T) {
        @Suppress("UNCHECKED_CAST")
        (t as SingleEvent<ObjectEditorEvent>?)?.getContentIfNotHandled()?.let {
            // In captions mode, the captions are made anew only when captions are enabled, and
            // the captions sheet opens either way.
            if (fragment.isCaptions) { // if captions is enabled
                // new captions
                if (fragment.viewModel.isCaptionsMode()) {
                    fragment.viewModel.restartCaptions(true)
                }
                fragment.showCaptionsSheet()
            } else {
                // Outside captions mode, the listener gets the effect type with a null old effect.
                // This is skipped only for texts while captions are enabled.
                val allowHide = fragment.effectType.kotlin == ObjectEffect.TextEffect::class &&
                        fragment.viewModel.isCaptionsMode()
                if (!allowHide) {
                    (fragment.requireActivity() as? EffectListener)?.onEffectReplaced(
                        fragment.effectType.kotlin,
                        null
                    )
                }
            }
        }
    }
}
