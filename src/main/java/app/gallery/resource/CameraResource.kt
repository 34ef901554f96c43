/*
 * Gallery entry that stands for the camera rather than a stored file. Every property has a
 * default, so CameraResource() yields an empty Uri, "Camera" as both album and mime type, zero
 * size and the CAMERA status. Parcelling is written by hand: fields are written in constructor
 * order and read back in that same order.
 */
package app.gallery.resource

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import app.effects.ui.TrackFileStatus

class CameraResource(
    override val sourceUri: Uri = Uri.EMPTY,
    override val album: String = "Camera",
    override val height: Int = 0,
    override val width: Int = 0,
    val mimeType: String = "Camera",
    override val validationResult: TrackFileStatus = TrackFileStatus.CAMERA
): GalleryResource(), Parcelable {

    /**
     * Field order here must match createFromParcel exactly; the status is written by its enum name
     * and is never null for this type.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(sourceUri, flags)
        out.writeString(album)
        out.writeInt(height)
        out.writeInt(width)
        out.writeString(mimeType)
        out.writeString(validationResult.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    override val duration2: Long
        get() = 0

    /**
     * Delegates to GalleryResource, so any two default instances are equal, because they share
     * Uri.EMPTY.
     */
    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    companion object CREATOR : Parcelable.Creator<CameraResource> {
        override fun createFromParcel(parcel: Parcel): CameraResource {
            // Reads follow writeToParcel's order; a missing string or Uri throws at the !!
            // assertion.
            return CameraResource(
                parcel.readParcelable(CameraResource::class.java.classLoader)!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                TrackFileStatus.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<CameraResource?> {
            return arrayOfNulls(size)
        }
    }
}
