/*
 * Supplies a Cropper by wrapping a BitmapSource in a BitmapOverlaySource.
 */
package app.di3

import crop.BitmapOverlaySource
import crop.BitmapSource
import crop.Cropper

fun singleWrapper(bitmapSource: BitmapSource): Cropper {
    return BitmapOverlaySource(bitmapSource)
}
