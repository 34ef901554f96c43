/*
 * A background is either one color resource or a two-color gradient, and each kind is parceled as
 * its resource ids written as ints. The parcel carries no type tag, so reading it back depends on
 * using the CREATOR of the subclass that was written.
 */
package app.editor.interaction

import android.os.Parcel
import android.os.Parcelable

sealed class ColorBackground : Parcelable {
    data class Solid(val colorResId: Int) : ColorBackground() {
        override fun describeContents(): Int = 0

        /**
         * The parcel holds exactly one int, which createFromParcel reads back.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(colorResId)
        }

        companion object CREATOR : Parcelable.Creator<Solid?> {
            override fun createFromParcel(parcel: Parcel): Solid? {
                return Solid(parcel.readInt())
            }

            override fun newArray(size: Int): Array<Solid?> = arrayOfNulls(size)
        }
    }

    data class Gradient(val startColorResId: Int, val endColorResId: Int) :
        ColorBackground() {
        override fun describeContents(): Int = 0

        /**
         * The start color is written before the end color.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(startColorResId)
            out.writeInt(endColorResId)
        }

        companion object CREATOR : Parcelable.Creator<Gradient?> {
            override fun createFromParcel(parcel: Parcel): Gradient? {
                // Kotlin evaluates arguments left to right, so the reads happen in write order:
                // start, then end.
                return Gradient(parcel.readInt(), parcel.readInt())
            }

            override fun newArray(size: Int): Array<Gradient?> = arrayOfNulls(size)
        }
    }
}
