/*
 * Pairs a playback range of Long positions with one playback offset value.
 */
package app.draft

data class AudioEffectInfo(val playbackRange: LongRange, val playbackOffset: Long)
