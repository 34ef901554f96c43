/*
 * Stores each SizeInfo it receives as the board view's screenViewport.
 */
package blur.editor

import app.binding.TimelineEffectEditorBinding
import app.gl2.SizeInfo

class ScreenViewportHandler(
    private val binding: TimelineEffectEditorBinding,
) : (SizeInfo) -> Unit {
    
    override fun invoke(viewport: SizeInfo) {
        binding.boardView.screenViewport = viewport
    }
}
