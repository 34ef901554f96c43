package com.fenriro.sdk.veui.ui.editor.v2

import androidx.lifecycle.viewModelScope
import app.effects.ui.TrackData
import kotlinx.coroutines.launch

/**
 * The track picker's result block: the picked track goes to the editor's model, which adds it
 * where the player stands or puts it in place of the selected track ([VideoEditorV2ViewModel.replaceTrack]).
 */
internal class TrackResultCallback(private val viewModel: VideoEditorV2ViewModel) : (TrackData) -> Unit {
    override fun invoke(track: TrackData) {
        viewModel.viewModelScope.launch { viewModel.addTrack(track) }
    }
}
