package app.objecteditor.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class StartCoroutineAction(private val fragment: TimelineEffectEditorFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.viewModel.let { viewModel ->
            val onDiscard = PopBackStackAction(fragment)
            // Runs on viewModelScope, so discarding is cancelled if the view model is cleared; the
            // back stack is popped on the main thread once the originals are back.
            viewModel.viewModelScope.launch {
                viewModel.discardChanges(onComplete = onDiscard)
            }
        }
    }
}
