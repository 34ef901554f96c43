/*
 * Carries the editor's start arguments through a Parcel as one parcelable video range list
 * followed by three ints, read back in the same order by the nested creator.
 */
package app.editor2

import android.os.Parcel
import android.os.Parcelable
import app.video.resolution.VideoRangeList

data class EditorArgs(
    val videoRanges: VideoRangeList,
    val saveDrafts: Boolean,
    val pipApplied: Boolean,
    val enableRecordingWithoutMask: Boolean
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(videoRanges, flags)
        // Booleans go out as 1 or 0, and the reader treats any non-zero int as true.
        out.writeInt(if (saveDrafts) 1 else 0)
        out.writeInt(if (pipApplied) 1 else 0)
        out.writeInt(if (enableRecordingWithoutMask) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = EditorArgsCreator()
    }

    class EditorArgsCreator : Parcelable.Creator<EditorArgs> {
        override fun createFromParcel(parcel: Parcel): EditorArgs {
            // Fields are read in the order writeToParcel writes them, and a null range list fails
            // the non-null assertion.
            return EditorArgs(
                parcel.readParcelable<VideoRangeList>(EditorArgs::class.java.classLoader)!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<EditorArgs?> {
            return arrayOfNulls(size)
        }
    }
}
