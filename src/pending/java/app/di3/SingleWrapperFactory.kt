package app.di3

import crop.BitmapCropper
import crop.BitmapSource
import crop.Cropper

/**
 * Registered as a singleton, so this cropper and its bitmap source are shared.
 */
fun singleWrapper(bitmapSource: BitmapSource): Cropper {
    return BitmapCropper(bitmapSource)
}
