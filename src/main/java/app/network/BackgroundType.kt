/*
 * Represents a background choice as a sealed set of Parcelable variants: a single shared default
 * and a blur that carries a percent. Each variant writes its own payload, and its CREATOR must
 * read back exactly what writeToParcel wrote, in the same order, or later fields in the parcel are
 * misread.
 */
package app.network

import android.os.Parcel
import android.os.Parcelable

sealed class BackgroundType : Parcelable {
    @Suppress("MemberVisibilityCanBePrivate")
    object BackgroundDefault : BackgroundType() {
        @JvmField
        val CREATOR: Parcelable.Creator<BackgroundDefault> =
            object : Parcelable.Creator<BackgroundDefault> {
                override fun createFromParcel(parcel: Parcel): BackgroundDefault {
                    // Reads and discards the placeholder int written by writeToParcel, so the
                    // parcel position moves past this object's payload.
                    parcel.readInt()
                    // Returning the object keeps one instance after unparceling, so identity
                    // checks still hold.
                    return BackgroundDefault
                }

                override fun newArray(size: Int): Array<BackgroundDefault?> {
                    return arrayOfNulls(size)
                }
            }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Must stay paired with the readInt in createFromParcel.
            out.writeInt(1)
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    class BackgroundBlur(val percent: Float) : BackgroundType() {
        override fun toString(): String {
            return "Blur(percent=$percent)"
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is BackgroundBlur) return false

            // compareTo treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==;
            // hashCode below follows the same bit-based rule, so equal values hash alike.
            return percent.compareTo(other.percent) == 0
        }

        override fun hashCode(): Int {
            return percent.hashCode()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeFloat(percent)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<BackgroundBlur> =
                object : Parcelable.Creator<BackgroundBlur> {
                    override fun createFromParcel(parcel: Parcel): BackgroundBlur {
                        return BackgroundBlur(parcel.readFloat())
                    }

                    override fun newArray(size: Int): Array<BackgroundBlur?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }
}
