package ly.img.android.pesdk.backend.operator.rox.saver

import android.graphics.Bitmap
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation

/** Exports the image as JPEG, at the quality of the photo editor's save settings. */
class RoxSaverJPEG(saveOperation: RoxSaveOperation) :
    RoxSaverImage(saveOperation, Bitmap.CompressFormat.JPEG, "image/jpeg", "jpg") {

    override val quality: Int
        get() = saveOperation.stateHandler.getStateModel(PhotoEditorSaveSettings::class.java).jpegQuality
}
