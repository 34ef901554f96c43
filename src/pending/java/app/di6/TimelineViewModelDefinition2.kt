/*
 * Builds a CaptionsViewModel from sixteen dependencies resolved from the scope, spanning captions,
 * playback, styling, rendering, effects, resolution, timeline and dialogs.
 */
package app.di6

import app.captions2.CaptionsViewModel

/**
 * Each get() takes its type from the constructor parameter it fills.
 */
private val TimelineViewModelDefinition2: v90.b_2.(s90.a_2) -> Any = {
    CaptionsViewModel(
        editorConfig = get(),
        session = get(),
        captionsProcess = get(),
        playbackController = get(),
        playerStateHelper = get(),
        styleCatalog = get(),
        effectProvider = get(),
        effectCollection = get(),
        textEditor = get(),
        resolutionProvider = get(),
        resolutionCalculator = get(),
        timelineManager = get(),
        dialogPresenter = get(),
        textRenderer = get(),
        finderProvider = get(),
        effectsManager = get()

    )
}
