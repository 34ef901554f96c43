/*
 * Hands each list of sound wave values to the fragment's sound wave view.
 */
package app.editor.callbacks2

class SoundWaveUpdater(
    private val owner: AdjustAudioFragment
) : (List<Float>) -> Unit {
    override fun invoke(data: List<Float>) {
        owner.binding2.soundWaveView.setSoundWave(data)
    }
}
