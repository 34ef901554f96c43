/*
 * Holds a single interest string and moves it through a Parcel, writing and reading that one
 * string.
 */
package app.editor2

import android.os.Parcel
import android.os.Parcelable

data class InterestData(val interest: String) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(interest)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InterestData> = InterestDataCreator()
    }

    internal class InterestDataCreator : Parcelable.Creator<InterestData> {
        override fun createFromParcel(parcel: Parcel): InterestData {
            // The non-null assertion fits because writeToParcel always writes the non-null
            // interest property.
            return InterestData(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<InterestData?> {
            return arrayOfNulls(size)
        }
    }
}
