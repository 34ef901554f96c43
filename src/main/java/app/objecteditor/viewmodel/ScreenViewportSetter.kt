/*
 * Hands each new viewport size to the board view, replacing its screen viewport.
 */
package app.objecteditor.viewmodel

import app.binding.TimelineEffectEditorBinding
import app.gl2.SizeInfo

class ScreenViewportSetter(private val binding: TimelineEffectEditorBinding) : Function1<SizeInfo, Unit> {
    override fun invoke(value: SizeInfo) {
        binding.boardView.screenViewport = value
    }
}
