/*
 * Builds an option icon tinted in a given colour. getColoredBitmap copies the background and
 * paints the fill over it in one flat colour. The icon is parcelled as its two sources, background
 * first, and the Parcel constructor reads them back in that order.
 */
package ly.img.android.pesdk.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * An option icon of two images: a background, and a fill shape that is drawn over it in the
 * option's current colour.
 */
class TwoStateIcon(private val background: ImageSource, private val fill: ImageSource) : Parcelable {

    /**
     * A null read from the parcel throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable<ImageSource>(ImageSource::class.java.classLoader)!!,
        parcel.readParcelable<ImageSource>(ImageSource::class.java.classLoader)!!
    )

    /** The background with the fill drawn over it in the given colour. */
    fun getColoredBitmap(color: Int): Bitmap? {
        val base = background.getBitmap() ?: return null
        // Canvas needs a mutable bitmap, so the copy is drawn on and the decoded background is
        // left as it is.
        val result = base.copy(Bitmap.Config.ARGB_8888, true)
        // Without a fill, the plain background copy is returned.
        val shape = fill.getBitmap() ?: return result
        val paint = Paint(Paint.FILTER_BITMAP_FLAG).apply {
            // SRC_IN keeps the fill's alpha but gives every pixel the given colour.
            colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
        Canvas(result).drawBitmap(
            Bitmap.createScaledBitmap(shape, result.width, result.height, true), 0f, 0f, paint
        )
        return result
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(background, flags)
        dest.writeParcelable(fill, flags)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TwoStateIcon> = object : Parcelable.Creator<TwoStateIcon> {
            override fun createFromParcel(source: Parcel) = TwoStateIcon(source)
            override fun newArray(size: Int) = arrayOfNulls<TwoStateIcon>(size)
        }
    }
}
