package ly.img.android.pesdk.utils

import android.graphics.Typeface

/** The typefaces loaded from font files, by file name, so that each file is read once. */
object TypefaceCache {
    @JvmField
    val typefaces = HashMap<String, Typeface?>()
}
