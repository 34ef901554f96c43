/*
 * Parcelable launch arguments for the gallery: an editor mode, whether several items may be
 * chosen, and a media filter. Equality and hashing cover all three fields. Parceling writes both
 * enums by name and the flag as an int, and CREATOR reads them back in the same order.
 */
package app.gallery.ui

import android.os.Parcel
import android.os.Parcelable
import app.background.EditorLaunchMode

class GalleryArgs(
    val mode: EditorLaunchMode,
    val supportsMultiChoice: Boolean,
    val galleryMediaType: MediaFilter
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GalleryArgs) return false
        if (mode != other.mode) return false
        if (supportsMultiChoice != other.supportsMultiChoice) return false
        if (galleryMediaType != other.galleryMediaType) return false
        return true
    }

    override fun hashCode(): Int {
        var result = mode.hashCode()
        // The flag adds 1 or 0 before the next multiply, so with mode hash h the result is
        // 31*(31*h+1)+f when true and 31*(31*h)+f when false.
        result = 31 * result + (if (supportsMultiChoice) 1 else 0)
        result = 31 * result + galleryMediaType.hashCode()
        return result
    }

    override fun toString(): String =
        "GalleryArgs(mode=$mode, supportsMultiChoice=$supportsMultiChoice, galleryMediaType=$galleryMediaType)"

    /**
     * The write order here must match the read order in createFromParcel, or the fields are
     * misread.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mode.name)
        dest.writeInt(if (supportsMultiChoice) 1 else 0)
        dest.writeString(galleryMediaType.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GalleryArgs> = object : Parcelable.Creator<GalleryArgs> {
            override fun createFromParcel(source: Parcel): GalleryArgs {
                // A null string fails the !! with a NullPointerException, and a name with no
                // matching constant makes valueOf throw IllegalArgumentException, so no default
                // arguments are produced.
                val modeName = source.readString()!!
                val multiChoice = source.readInt() != 0
                val filterName = source.readString()!!
                return GalleryArgs(
                    mode = EditorLaunchMode.valueOf(modeName),
                    supportsMultiChoice = multiChoice,
                    galleryMediaType = MediaFilter.valueOf(filterName)
                )
            }

            override fun newArray(size: Int): Array<GalleryArgs?> = arrayOfNulls(size)
        }
    }
}
