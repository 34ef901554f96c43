/*
 * Calls prepare on the model's recommended sound repository and suspends until it is done.
 */
package editor3

suspend fun prepareEffects(viewModel: EditorViewModel) {
    viewModel.recommendedSoundRepository.prepare()
}
