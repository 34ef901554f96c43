package frame

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource

/** Which pair of sides lies inside the other: the other pair runs the full length of the image. */
enum class Orientation {
    HorizontalInside,
    VerticalInside
}

/** How the middle image of a side fills the length between its ends. */
enum class TileMode {
    Repeat,
    Stretch
}

/**
 * One side of a frame: an image at its start (top or left), one repeated or stretched along its
 * middle, and one at its end; each may be missing.
 */
class FrameSides(
    val start: ImageSource?,
    val mid: ImageSource?,
    val midMode: TileMode,
    val end: ImageSource?
) : Parcelable {

    /** A side of its middle image only. */
    constructor(mid: ImageSource?, midMode: TileMode) : this(null, mid, midMode, null)

    private constructor(parcel: Parcel) : this(
        parcel.readParcelable(ImageSource::class.java.classLoader),
        parcel.readParcelable(ImageSource::class.java.classLoader),
        TileMode.values()[parcel.readInt()],
        parcel.readParcelable(ImageSource::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(start, flags)
        dest.writeParcelable(mid, flags)
        dest.writeInt(midMode.ordinal)
        dest.writeParcelable(end, flags)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FrameSides> {
            override fun createFromParcel(source: Parcel) = FrameSides(source)
            override fun newArray(size: Int): Array<FrameSides?> = arrayOfNulls(size)
        }
    }
}

/** A frame drawn from images along the four sides of the image; [FrameRenderer] draws it. */
class FrameDesign(
    val orientation: Orientation,
    val top: FrameSides?,
    val left: FrameSides?,
    val right: FrameSides?,
    val bottom: FrameSides?
) : Parcelable {

    private constructor(parcel: Parcel) : this(
        Orientation.values()[parcel.readInt()],
        parcel.readParcelable(FrameSides::class.java.classLoader),
        parcel.readParcelable(FrameSides::class.java.classLoader),
        parcel.readParcelable(FrameSides::class.java.classLoader),
        parcel.readParcelable(FrameSides::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(orientation.ordinal)
        dest.writeParcelable(top, flags)
        dest.writeParcelable(left, flags)
        dest.writeParcelable(right, flags)
        dest.writeParcelable(bottom, flags)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FrameDesign> {
            override fun createFromParcel(source: Parcel) = FrameDesign(source)
            override fun newArray(size: Int): Array<FrameDesign?> = arrayOfNulls(size)
        }
    }
}
