/*
 * Wraps a Double aspect value, with a 9:16 string constant.
 */
package com.fenriro.sdk.core

import androidx.annotation.Keep

@Keep
data class AspectRatio(
    val aspect: Double
) {
    companion object {
        const val ASPECT_9_16: String = "9:16"
    }
}
