package app.draft

import w10.DurationMs

/**
 * Pairs a playback range with a playback offset; a plain value holder.
 */
data class AudioEffectInfo(val playbackRange: DurationMs, val playbackOffset: Long)
