/*
 * Describes a category that points up to its parent, so each node knows its whole ancestor chain.
 * findAncestorByType walks that chain, starting with the node itself. Parcelling writes the chain
 * recursively, with each level's fields followed by a flag and then the parent's fields.
 */
package app.audio

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class TrackCategory(
    val id: Int,
    val title: String,
    val type: TrackCategoryType,
    val imageUri: Uri,
    val parent: TrackCategory?
) : Parcelable {

    // Returns this category or the nearest ancestor with the given type
    fun findAncestorByType(type: TrackCategoryType): TrackCategory? =
        if (this.type == type) this else parent?.findAncestorByType(type)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeInt(id)
            writeString(title)
            writeString(type.name)
            writeParcelable(imageUri, flags)
            // A TRACK under a MOOD under a root is written as the TRACK's fields, then 1, then the
            // MOOD's fields, then 1, then the root's fields, then 0.
            if (parent == null) {
                writeInt(0)
            } else {
                writeInt(1)
                parent.writeToParcel(dest, flags)
            }
        }
    }

    class TrackCategoryCreator : Parcelable.Creator<TrackCategory> {

        /**
         * The reader calls CREATOR recursively when the flag is nonzero, so each category rebuilds
         * its own new copy of its parent chain.
         */
        override fun createFromParcel(source: Parcel): TrackCategory = source.run {
            TrackCategory(
                readInt(),
                readString()!!,
                TrackCategoryType.valueOf(readString()!!),
                readParcelable<Uri>(TrackCategory::class.java.classLoader)!!,
                if (readInt() == 0) null else CREATOR.createFromParcel(source)
            )
        }

        override fun newArray(size: Int): Array<TrackCategory?> = arrayOfNulls(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<TrackCategory> = TrackCategoryCreator()
    }
}
