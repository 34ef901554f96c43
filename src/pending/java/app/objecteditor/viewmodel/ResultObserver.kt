package app.objecteditor.viewmodel

import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.effects6.EffectListener
import app.ui2.SingleEvent
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import ui.timeline.effects.ResultItem

class ResultObserver<T>(private val fragment: TimelineEffectEditorFragment) : Observer<T> {
    /**
     * Each result is handled once. Already-handled or null events are skipped.
     */
    override fun onChanged(t: T) {
        (t as SingleEvent<ResultItem>?)?.contentIfNotHandled?.let {
            // In captions mode, the pending scope starts only when captions are enabled, and the
            // captions sheet opens either way.
            if (fragment.isCaptions.value == true) { // if captions is enabled
                // new captions
                if (fragment.viewModel.isCaptionsEnabled()) {
                    fragment.viewModel.let { viewModel ->
                        viewModel.pendingScope.start(viewModel.viewModelScope)
                    }
                }
                fragment.showCaptionsSheet()
            } else {
                // Outside captions mode, the listener gets the effect type with a null old effect.
                // This is skipped only for c_2 while captions are enabled.
                val allowHide = fragment.effectType.kotlin == ObjectEffect.c_2::class &&
                        fragment.viewModel.isCaptionsEnabled()
                if (!allowHide) {
                    (fragment.requireActivity() as? EffectListener)?.onEffectReplaced(
                        clazz = fragment.effectType.kotlin,
                        old = null
                    )
                }
            }
        }
    }
}
