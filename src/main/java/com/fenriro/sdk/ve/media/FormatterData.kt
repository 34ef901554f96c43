/*
 * Pairs a SingleAudioFormatter with its start and end times as Rationals.
 */
package com.fenriro.sdk.ve.media

import app.background.Rational

internal data class FormatterData(
    val startSec: Rational,
    val endSec: Rational,
    val formatter: SingleAudioFormatter,
)
