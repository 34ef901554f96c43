/*
 * Calls discard on the model's recommended sound repository and suspends until it returns.
 */
package editor3

suspend fun discardRecommendedSound(viewModel: EditorViewModel) {
    viewModel.recommendedSoundRepository.discard()
}
