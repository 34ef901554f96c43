/*
 * Holds the video editor's limits and feature switches as one immutable data class, each with a
 * default so callers override only what they need. Durations are in milliseconds; for example the
 * total video length is bounded by 1000 and 120 * 1000 = 120000 ms. Construction fails unless the
 * gallery allows at least one media kind.
 */
package app.editor

import captions.CaptionsLanguage

/**
 * closedCaptionsTranscribeLanguages defaults to every CaptionsLanguage value; selectionToleranceMs
 * and the trimmer fields are also milliseconds.
 */
data class EditorConfig(
    val minTotalVideoDurationMs: Long = 1000,
    val maxTotalVideoDurationMs: Long = 120 * 1000,
    val maxMediaSources: Int = 50,
    val trimmerMinSourceVideoDurationMs: Long = 300,
    val trimmerActionVibrationDurationMs: Long = 3,
    val trimmerTimelineOneScreenDurationMs: Long = 10 * 1000,
    val slideShowSourceVideoDurationMs: Long = 3000,
    val slideShowFromGalleryAnimationEnabled: Boolean = true,
    val slideShowFromPhotoAnimationEnabled: Boolean = true,
    val editorSupportsTimeEffects: Boolean = true,
    val editorSupportsMaskEffects: Boolean = true,
    val editorSupportsVisualEffects: Boolean = true,
    val editorSupportsMusicMixer: Boolean = true,
    // Path inside the app's assets folder where the color effects are located
    val editorFenriroColorEffectsAssetsPath: String? = "luts",
    val gallerySupportsVideo: Boolean = true,
    val gallerySupportsImage: Boolean = true,
    val textOnVideoMaxSymbols: Int = -1,
    val supportsInteractionQuestion: Boolean = false,
    val supportsInteractionQuiz: Boolean = false,
    val supportsInteractionInterest: Boolean = false,
    val supportsInteractionPoll: Boolean = false,
    val supportsStickersOnVideo: Boolean = true,
    val supportsTextOnVideo: Boolean = true,
    val showEditorConfig: Boolean = false,
    val supportsTrimRecordedVideo: Boolean = true,
    val supportsTransitions: Boolean = true,
    val supportsGalleryOnTrimmer: Boolean = true,
    val supportsGalleryOnCover: Boolean = true,
    val supportsBlurEffect: Boolean = true,
    val supportsTextStyles: Boolean = true,
    val isTextBackgroundColorAppliedByDefault: Boolean = true,
    val closedCaptionsTranscribeLanguages: List<CaptionsLanguage> = CaptionsLanguage.values().toList(),
    // How far from a selected clip on the trimmer's timeline the playback may move before the
    // selection is dropped
    val selectionToleranceMs: Long = 200,
) {
    // Rejects a config where the gallery could show neither videos nor images; copy() runs this
    // check too, since it goes through the constructor.
    init {
        if (!gallerySupportsVideo && !gallerySupportsImage) {
            throw IllegalArgumentException("Either \"gallerySupportsVideo\" or \"gallerySupportsImage\" should be enabled in EditorConfig")
        }
    }

    // True when any of the four interaction kinds is enabled; false with the defaults, since all
    // four are off.
    fun supportsAnyInteraction(): Boolean =
        supportsInteractionQuestion || supportsInteractionQuiz || supportsInteractionInterest || supportsInteractionPoll
}
