package com.fenriro.sdk.ve.data.aspect

import android.os.Parcelable
import com.fenriro.sdk.core.AspectRatio

/**
 * One aspect the editor can crop the video to; the presets and the free and original aspects
 * implement it.
 */
interface AspectSettings : Parcelable {
    val aspectRatio: AspectRatio
}
