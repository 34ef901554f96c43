/*
 * Describes one formatter by its ParcelUuid, its start and end times, and a filter graph string.
 */
package com.fenriro.sdk.ve.media

import android.os.ParcelUuid
import app.background.Rational

data class FormatterInfo(
    val uuid: ParcelUuid,
    val startSec: Rational,
    val endSec: Rational,
    val filterGraph: String
)
