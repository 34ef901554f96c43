/*
 * Holds fade-in and fade-out lengths in milliseconds and makes them Parcelable, writing both as
 * longs and rebuilding them through CREATOR.
 */
package com.fenriro.sdk.core.effects

import android.os.Parcel
import android.os.Parcelable

data class FadeEffect(
    val fadeInDurationMs: Long,
    val fadeOutDurationMs: Long
) : Parcelable {

    companion object {
        val EMPTY = FadeEffect(0, 0)

        @JvmField
        @Suppress("UNUSED")
        val CREATOR = object : Parcelable.Creator<FadeEffect> {
            override fun createFromParcel(parcel: Parcel): FadeEffect {
                // Reads must follow the order writeToParcel uses, fade-in first and then fade-out,
                // or the two values swap.
                return FadeEffect(parcel.readLong(), parcel.readLong())
            }

            override fun newArray(size: Int): Array<FadeEffect?> {
                return arrayOfNulls<FadeEffect>(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(fadeInDurationMs)
        out.writeLong(fadeOutDurationMs)
    }
}
