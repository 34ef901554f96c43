package com.fenriro.sdk.veui.ui.editor.v2

import android.view.View
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel.State
import editorv2.EffectType

/**
 * The pixelation button of the effect types row: the pixelation panel opens, whose actions add a
 * circle or a square. The clicked button is passed in but not needed: the panel has a fixed place.
 */
internal class OpenPixelationAction(
    private val fragment: EditorV2Fragment,
    private val anchorView: View,
) : () -> Unit {
    override fun invoke() {
        val viewModel = fragment.viewModel
        viewModel.handleEffectType(EffectType.PIXELATION)
        viewModel.state.value = State.PixelationEditing
    }
}
