/*
 * Prepares the effects repository first. Then, unless state updates are paused, it posts a new UI
 * state built from the editor config and the model. After that it may restore the editor's effects
 * and show the hints.
 */
package editor3

suspend fun onStart(viewModel: EditorViewModel, shouldLoad: Boolean, shouldShowHints: Boolean) {
    viewModel.effectsRepository.prepare()
    // While updates are paused no UI state is posted, but the effects restore and the hints below
    // still run.
    if (!viewModel.stateUpdatesPaused.get()) {
        val config = viewModel.editorConfig
        viewModel.uiState.postValue(
            EditorViewModel.EditorUiState(
                config.isPlaying(),
                config.isNotSupported(),
                config.isInitialized(),
                config.isEmpty(),
                viewModel.effects().isNotEmpty() || config.isChanged(),
                config.canTrim(),
                config.isTrimming(),
                viewModel.isGreyBackground(),
                config.isExporting(),
                config.showAudioAlert() && !viewModel.isCaptionsDisabled(),
                viewModel.isCaptionsDisabled(),
                viewModel.needSaveFirst()
            )
        )
    }
    if (shouldLoad) {
        viewModel.restoreEditorEffects()
    }
    if (viewModel.hintsShown.not()) {
        viewModel.showHints(shouldShowHints)
    }
}
