/*
 * Suspend helper that hands the effects list and m()'s result to v.s.
 */
package app.editor.callbacks2

import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel

internal suspend fun VideoLoadCoroutine(
    viewModel: VideoEditorV2ViewModel,
    effects: List<*>
) {
    viewModel.v.s(effects, viewModel.m())
}
