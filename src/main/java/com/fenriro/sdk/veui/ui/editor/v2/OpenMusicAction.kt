package com.fenriro.sdk.veui.ui.editor.v2

import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel.State
import editorv2.EffectType

/**
 * The music button of the effect types row: the player stops where it is and the audio panel opens
 * with its actions (add music first), with no track selected yet.
 */
internal class OpenMusicAction(
    private val fragment: EditorV2Fragment,
    private val type: EffectType,
) : () -> Unit {
    override fun invoke() {
        val viewModel = fragment.viewModel
        viewModel.handleEffectType(type)
        viewModel.resetPlayerState()
        viewModel.state.value = State.MusicEditing(null, viewModel.musicEditingData)
    }
}
