/*
 * Carries a page position and page size through a Parcel as two Ints.
 */
package app.garnerex.state

import android.os.Parcel
import android.os.Parcelable

data class PaginationParams(
    val index: Int,
    val count: Int,
) : Parcelable {
    // Parcelable implementation
    override fun describeContents(): Int = 0
    /**
     * createFromParcel reads index and then count, matching this write order. Swapping the order
     * on either side would exchange the two values.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(index)
        writeInt(count)
    }

    // Parcelable creator
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PaginationParams> {
            override fun createFromParcel(parcel: Parcel): PaginationParams =
                with(parcel) {
                    PaginationParams(
                        index = parcel.readInt(),
                        count = parcel.readInt()
                    )
                }

            override fun newArray(size: Int): Array<PaginationParams?> = arrayOfNulls(size)
        }
    }

}
