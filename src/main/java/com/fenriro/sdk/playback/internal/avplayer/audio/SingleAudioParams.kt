package com.fenriro.sdk.playback.internal.avplayer.audio

import app.background.Rational

/**
 * Rational seconds; frames before playStartSec are trimmed, and reaching sourceEndSec cuts the
 * chunk and pauses the source.
 */
internal data class SingleAudioParams(
    // audio start in a source file
    val sourceStartSec: Rational,
    // audio start in playback timeline
    val playStartSec: Rational,
    // audio end in a source file
    val sourceEndSec: Rational,
    // audio start in full timeline
    val timelineNormalStartSec: Rational,
    val timelineStartSec: Rational,
    // audio end in full timeline
    val timelineEndSec: Rational,
    // source volume
    val volume: Float,
    val isSpeedAffected: Boolean
)
