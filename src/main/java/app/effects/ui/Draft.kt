/*
 * Holds a saved draft with its preview and an optional parent draft, and passes the whole chain
 * through an Android Parcel. Writing and reading go field by field in one fixed order. The preview
 * and each parent are nested inline rather than written as separate parcelables, so both sides
 * must change together.
 */
package app.effects.ui

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.fenriro.sdk.core.Rotation
import java.io.File

/**
 * Draft information.
 */
data class Draft(
    val sameDayIndex: Int,
    val creationTimestampMs: Long,
    val preview: Preview,
    val dir: File,
    val durationMs: Long,
    val parent: Draft?,
) : Parcelable {

    /**
     * Both drafts were created at the same time.
     */
    fun hasSameCreationTime(other: Draft): Boolean =
        creationTimestampMs == other.creationTimestampMs

    override fun describeContents() = 0

    /**
     * The field order here must mirror createFromParcel exactly; reordering or adding a field
     * breaks reading of parcels written before the change.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(sameDayIndex)
        out.writeLong(creationTimestampMs)
        preview.writeToParcel(out, flags)
        out.writeSerializable(dir)
        out.writeLong(durationMs)
        // An int flag of 1 or 0 marks whether a parent follows, and parents write recursively. A
        // chain of three drafts therefore nests two levels deep.
        if (parent != null) {
            out.writeInt(1)
            parent.writeToParcel(out, flags)
        } else {
            out.writeInt(0)
        }
    }

    /**
     * Draft preview information.
     */
    data class Preview(val uri: Uri, val rotation: Rotation) : Parcelable {

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(uri, flags)
            // Rotation is written as its enum name and read back through valueOf, so renaming a
            // constant makes older parcels unreadable.
            out.writeString(rotation.name)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Preview> {
            val EMPTY = Preview(Uri.EMPTY, Rotation.ROTATION_0)

            override fun newArray(size: Int): Array<Preview?> {
                return arrayOfNulls(size)
            }

            override fun createFromParcel(parcel: Parcel): Preview {
                return Preview(
                    uri = parcel.readParcelable(Preview::class.java.classLoader)!!,
                    rotation = Rotation.valueOf(parcel.readString()!!)
                )
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<Draft> {
        override fun newArray(size: Int): Array<Draft?> = arrayOfNulls(size)

        override fun createFromParcel(parcel: Parcel): Draft {
            return Draft(
                sameDayIndex = parcel.readInt(),
                creationTimestampMs = parcel.readLong(),
                preview = Preview.createFromParcel(parcel),
                dir = parcel.readSerializable() as File,
                durationMs = parcel.readLong(),
                parent = if (parcel.readInt() != 0) {
                    // Recurses for the parent, reading from the same parcel position the writer
                    // used.
                    createFromParcel(parcel)
                } else {
                    null
                },
            )
        }
    }
}
