/*
 * Forwards each position to the preview view; needs the binding set.
 */
package app.editor.callbacks2

class PositionHandler(
    private val owner: AdjustAudioFragment
) : (Long) -> Unit {
    override fun invoke(position: Long) {
        owner._binding2!!.previewView.setPosition(position)
    }
}
