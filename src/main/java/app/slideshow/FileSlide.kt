/*
 * Decodes an image from a file descriptor, turns it upright from its EXIF orientation, fits it to
 * the video size with the scale mode and uploads the result into the given GL texture. The use
 * block closes the descriptor when the upload ends, whether it succeeds or throws. A null
 * descriptor or an image that cannot be decoded makes the whole call end in a RuntimeException.
 * The returned size is that of the decoded image before any rotation or scaling.
 */
package app.slideshow

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.opengl.GLES20
import android.opengl.GLUtils
import android.os.ParcelFileDescriptor
import android.util.Log
import android.util.Size
import logging.LoggerHolder

internal class FileSlide(
    private val descriptor: ParcelFileDescriptor?,
    private val videoSize: Size
) : Slide {
    override fun uploadTexture(textureId: Int, scaleMode: ScaleMode): Size {
        return descriptor?.use {
            val imageFileDescriptor = it.fileDescriptor
            val original = BitmapFactory.decodeFileDescriptor(imageFileDescriptor) ?: return@use null
            // This is taken before rotation, so a 4000×3000 image tagged as rotated 90 degrees
            // still reports 4000×3000.
            val size = Size(original.width, original.height)
            // A missing tag yields 1, which matches no branch in applyExifOrientation and returns
            // the bitmap untouched.
            val exif = androidx.exifinterface.media.ExifInterface(imageFileDescriptor).getAttributeInt("Orientation", 1)
            val rotated = applyExifOrientation(original, exif)
            // crop, scale and draw the bitmap to the videoSize window
            val bitmap = scaleMode.drawToViewport(videoSize, rotated, true)
            // active texture
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
            // clear
            bitmap.recycle()

            size
        } ?: throw RuntimeException("Error load image")
    }

    companion object {
        /**
         * Apply Exif Orientation to bitmap
         */
        private fun applyExifOrientation(src: Bitmap, exifOrientation: Int): Bitmap {
            val matrix = Matrix()
            when (exifOrientation) {
                ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.setScale(-1f, 1f)
                ExifInterface.ORIENTATION_ROTATE_180 -> matrix.setRotate(180f)
                ExifInterface.ORIENTATION_ROTATE_90 -> matrix.setRotate(90f)
                ExifInterface.ORIENTATION_ROTATE_270 -> matrix.setRotate(-90f)
                ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                    matrix.setRotate(180f)
                    matrix.postScale(-1f, 1f)
                }
                ExifInterface.ORIENTATION_TRANSPOSE -> {
                    matrix.setRotate(90f)
                    matrix.postScale(-1f, 1f)
                }
                ExifInterface.ORIENTATION_TRANSVERSE -> {
                    matrix.setRotate(-90f)
                    matrix.postScale(-1f, 1f)
                }
                else -> return src
            }
            // On OutOfMemoryError the error is logged and the unrotated source is returned, so the
            // slide is still drawn without the orientation fix.
            return try {
                val oriented =
                    Bitmap.createBitmap(src, 0, 0, src.width, src.height, matrix, true)
                // The source is recycled only after the rotated copy exists.
                src.recycle()
                oriented
            } catch (e: OutOfMemoryError) {
                val message = "Create Bitmap: ${e.message}"
                Log.e("SlideShowTask", message, null)
                LoggerHolder.logger?.log("SlideShowTask", message)

                src
            }
        }
    }
}
