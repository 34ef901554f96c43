/*
 * Holds a time window from startMs to endMs, tagged with an index. Equality and hashing use all
 * three fields, and the class supports Parcelable. writeToParcel stores index first, and
 * WindowBundleCreator reads the fields in that order before passing them to the constructor in its
 * own parameter order.
 */
package app.video.resolution

import android.os.Parcel
import android.os.Parcelable

class WindowBundle(
    val startMs: Long,
    val endMs: Long,
    val index: Int,
) : Parcelable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WindowBundle) return false

        return index == other.index && startMs == other.startMs && endMs == other.endMs
    }

    override fun hashCode(): Int {
        var result = index.hashCode()
        result = 31 * result + startMs.hashCode()
        result = 31 * result + endMs.hashCode()
        return result
    }

    override fun toString(): String {
        // For example, index 2 over 0 to 1500 prints WindowBundle(2:[0 - 1500]).
        return "WindowBundle($index:[$startMs - $endMs])"
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        // Writes index before the times, unlike the constructor order, and the creator reads in
        // this same order.
        dest.writeInt(index)
        dest.writeLong(startMs)
        dest.writeLong(endMs)
    }

    class WindowBundleCreator : Parcelable.Creator<WindowBundle> {
        override fun createFromParcel(source: Parcel): WindowBundle {
            val index = source.readInt()
            val startMs = source.readLong()
            val endMs = source.readLong()
            return WindowBundle(
                startMs,
                endMs,
                index,
            )
        }

        override fun newArray(size: Int): Array<WindowBundle?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Exposed as a static field so that Android's parcel reading can find the creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<WindowBundle> = WindowBundleCreator()
    }
}
