/*
 * Represents a scale choice as a sealed set of Parcelable variants: a single shared default and a
 * center-inside variant that holds a BackgroundType. The nested background is written with
 * writeParcelable, which records its concrete class, so readParcelable can pick
 * BackgroundDefault's or BackgroundBlur's CREATOR on the way back.
 */
package app.network

import android.os.Parcel
import android.os.Parcelable

sealed class ScaleType : Parcelable {

    object ScaleTypeDefault : ScaleType() {
        @JvmField
        val CREATOR: Parcelable.Creator<ScaleTypeDefault> =
            object : Parcelable.Creator<ScaleTypeDefault> {
                override fun createFromParcel(parcel: Parcel): ScaleTypeDefault {
                    // Discards the placeholder int written by writeToParcel so the read position
                    // advances correctly.
                    parcel.readInt()
                    return ScaleTypeDefault
                }

                override fun newArray(size: Int): Array<ScaleTypeDefault?> {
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

    class ScaleTypeCenterInside(
        val backgroundType: BackgroundType
    ) : ScaleType() {
        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ScaleTypeCenterInside) return false

            // Uses BackgroundType equality, so two instances each holding a blur of 0.5f compare
            // equal.
            if (backgroundType != other.backgroundType) return false

            return true
        }

        override fun hashCode(): Int {
            return backgroundType.hashCode()
        }

        override fun toString(): String {
            return "CenterInside(backgroundType=$backgroundType)"
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Records the background's class name before its payload, which readParcelable needs
            // to choose the right creator.
            out.writeParcelable(backgroundType, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ScaleTypeCenterInside> =
                object : Parcelable.Creator<ScaleTypeCenterInside> {
                    override fun createFromParcel(parcel: Parcel): ScaleTypeCenterInside {
                        // The nested read uses this class's loader to resolve the BackgroundType
                        // subclass, and the non-null assertion relies on writeToParcel always
                        // writing a non-null background.
                        return ScaleTypeCenterInside(
                            parcel.readParcelable(ScaleTypeCenterInside::class.java.classLoader)!!
                        )
                    }

                    override fun newArray(size: Int): Array<ScaleTypeCenterInside?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }
}
