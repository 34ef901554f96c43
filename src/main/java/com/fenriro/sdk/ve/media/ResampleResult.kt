/*
 * Carries one resampled block: its buffer index, the samples and their count, and a delay in
 * seconds given as numerator and denominator.
 */
package com.fenriro.sdk.ve.media

import androidx.annotation.Keep
import java.nio.ByteBuffer

@Keep
data class ResampleResult(
    val dataIndex: Int,
    val samples: ByteBuffer,
    val sampleCount: Int,
    val delaySecNum: Long,
    val delaySecDen: Long
)
