/*
 * Hands each sound-wave list it receives to the binding's overlay view.
 */
package editor3

import app.binding.EditorOverlayBinding

internal class SoundWaveUpdater(
    private val owner: EditorOverlayBinding,
) : (List<Float>) -> Unit {

    override fun invoke(soundWave: List<Float>) {
        owner.overlayView.setSoundWave(soundWave)
    }
}
