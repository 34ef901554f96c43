package ly.img.android.pesdk.utils

import android.graphics.Bitmap

object l1_2 {
    /** A new mutable bitmap of the size and config. */
    @JvmStatic
    fun a(width: Int, height: Int, config: Bitmap.Config): Bitmap = Bitmap.createBitmap(width, height, config)
}
