/*
 * Gallery item for a still image, carrying its Uri, album, size, mime type and optional validation
 * status; duration2 is always zero. Parcelling is written by hand, with a leading int marker so
 * that the nullable status survives the round trip.
 */
package app.gallery.resource

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import app.effects.ui.TrackFileStatus

data class ImageGalleryResource(
    override val sourceUri: Uri,
    override val album: String,
    override val height: Int,
    override val width: Int,
    val mimeType: String,
    override val validationResult: TrackFileStatus?
) : GalleryResource(), Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(sourceUri, flags)
        out.writeString(album)
        out.writeInt(height)
        out.writeInt(width)
        out.writeString(mimeType)
        // Writes 1 and then the enum name when a status exists, and only 0 otherwise;
        // createFromParcel reads this marker first to decide whether a name follows.
        validationResult?.let {
            out.writeInt(1)
            out.writeString(validationResult.name)
        } ?: run {
            out.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override val duration2: Long
        get() = 0

    /**
     * Replaces the data-class equality so that only sourceUri, through GalleryResource's uuid,
     * decides equality; copies with different sizes or mime types still compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    companion object CREATOR : Parcelable.Creator<ImageGalleryResource> {

        /**
         * Reads must follow writeToParcel's order; a missing Uri, album or mime type throws at the
         * !! assertion.
         */
        override fun createFromParcel(parcel: Parcel): ImageGalleryResource {
            return ImageGalleryResource(
                parcel.readParcelable(ImageGalleryResource::class.java.classLoader)!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else TrackFileStatus.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<ImageGalleryResource?> {
            return arrayOfNulls(size)
        }
    }
}
