/*
 * Bundles an editor session and two flags so they can pass through a Parcel, and the creator reads
 * them back in the same order writeToParcel writes them.
 */
package app.editor2

import android.os.Parcel
import android.os.Parcelable
import app.session.serialization.EditorSessionV2

internal data class EditorArgsV2(
    val session: EditorSessionV2,
    val saveDrafts: Boolean,
    val enableRecordingWithoutMask: Boolean
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        session.writeToParcel(dest, flags)
        // Each flag is written as 1 or 0, and createFromParcel treats any nonzero int as true, so
        // the session must come first and the two flags stay in this order.
        dest.writeInt(if (saveDrafts) 1 else 0)
        dest.writeInt(if (enableRecordingWithoutMask) 1 else 0)
    }

    internal companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EditorArgsV2> {

            override fun createFromParcel(parcel: Parcel): EditorArgsV2 {
                return EditorArgsV2(
                    EditorSessionV2.CREATOR.createFromParcel(parcel),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                )
            }

            override fun newArray(size: Int): Array<EditorArgsV2?> = arrayOfNulls(size)
        }
    }
}
