package ly.img.android.pesdk.backend.operator.rox.saver

import android.graphics.Bitmap
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation

/** Exports the image as PNG. */
class RoxSaverPNG(saveOperation: RoxSaveOperation) :
    RoxSaverImage(saveOperation, Bitmap.CompressFormat.PNG, "image/png", "png")
