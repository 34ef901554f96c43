package app.music.editor

/**
 * The kind of track a selected timeline effect sits on, which decides the actions offered for it.
 */
enum class EffectsTrackType {
    VideoEffects,
    Audio,
    VoiceOver
}
