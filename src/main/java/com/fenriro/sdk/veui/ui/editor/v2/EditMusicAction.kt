package com.fenriro.sdk.veui.ui.editor.v2

import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel.State

/**
 * A music track tapped on the timeline: the audio panel opens on the selected track, or with no
 * track when the tap unselected it.
 */
internal class EditMusicAction(private val fragment: EditorV2Fragment) : () -> Unit {
    override fun invoke() {
        val viewModel = fragment.viewModel
        val musicEffect = viewModel.editorDomain.getSelectedEffect() as? EditorMusicEffect
        viewModel.state.value = State.MusicEditing(musicEffect, viewModel.musicEditingData)
    }
}
