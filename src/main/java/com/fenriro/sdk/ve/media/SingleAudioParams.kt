/*
 * Holds a start time, an end time and an adjusted start time as Rational values.
 */
package com.fenriro.sdk.ve.media

import app.background.Rational

internal data class SingleAudioParams (
    val startSec: Rational,
    val endSec: Rational,
    val adjustedStartSec: Rational
)
