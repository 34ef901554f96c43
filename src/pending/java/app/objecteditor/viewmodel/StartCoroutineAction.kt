package app.objecteditor.viewmodel

import androidx.lifecycle.viewModelScope
import i40.v0_2
import kotlinx.coroutines.launch

class StartCoroutineAction(private val fragment: TimelineEffectEditorFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.viewModel.let { viewModel ->
            val onDiscard = PopBackStackAction(fragment)
            // Runs on viewModelScope with v0_2.b as context, so discarding is cancelled if the
            // view model is cleared.
            viewModel.viewModelScope.launch(v0_2.b) {
                viewModel.discardChanges(onDiscard = onDiscard)
            }
        }
    }
}
