/*
 * Builds a VideoPreviewV2ViewModel, resolving all ten dependencies from the scope: resolution,
 * player state, effects, timeline, aspect ratio, both sessions and the thumbnail pool.
 */
package app.di6

import app.editor.callbacks2.VideoPreviewV2ViewModel

private val EditorViewModelDefinition2: v90.b_2.(s90.a_2) -> Any = {
    VideoPreviewV2ViewModel(
        resolutionProvider = get(),
        resolutionCalculator = get(),
        playerStateHelper = get(),
        effectsManager = get(),
        timelineManager = get(),
        aspectRatioSupplier = get(),
        editorSession = get(),
        aspectRatioProvider = get(),
        thumbCollectorPool = get(),
        videoEditorSession = get()
    )
}
