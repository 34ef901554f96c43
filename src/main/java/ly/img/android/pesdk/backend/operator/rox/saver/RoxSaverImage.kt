package ly.img.android.pesdk.backend.operator.rox.saver

import android.content.ContentValues
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import app.export.AbstractRoxSaver
import core.AppContext
import java.io.File
import java.io.OutputStream
import kotlin.math.roundToInt
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.SaveSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation
import render.CachedRequest
import ui.state.OutputType

/**
 * Exports the cropped image in one chunk, once the chain's result is complete: it renders the
 * chain before the save operation at the crop's full size, turned and flipped as the transform
 * sets, and writes the pixels where the save settings say.
 */
abstract class RoxSaverImage(
    saveOperation: RoxSaveOperation,
    private val format: Bitmap.CompressFormat,
    private val mimeType: String,
    private val extension: String
) : AbstractRoxSaver(saveOperation) {

    private var done = false

    protected open val quality: Int
        get() = 100

    override fun processChunk(): GlTexture? {
        val stateHandler = saveOperation.stateHandler
        val transformSettings = stateHandler.getStateModel(TransformSettings::class.java)
        // The crop as the turns and flip show it: the request maps image pixels through the
        // transform's matrix, and its region is the crop so mapped, as the layers read it.
        val matrix = transformSettings.createMatrix()
        val crop = transformSettings.obtainTransformedImageRect(matrix)
        val request = CachedRequest.obtain().apply {
            isPreviewMode = false
            width = crop.width().roundToInt().coerceAtLeast(1)
            height = crop.height().roundToInt().coerceAtLeast(1)
            getRegion().set(crop)
            getTransformation().set(matrix)
        }
        matrix.recycle()
        crop.recycle()
        // A result that isn't complete yet (a layer still loading its image) is not written: the
        // save operation renders again for the next chunk.
        val texture = saveOperation.requestSourceAsTextureIfDone(request)
        request.recycle()
        if (texture != null) {
            texture.readBitmap()?.let { write(it) }
            done = true
        }
        return texture
    }

    override fun isDone(): Boolean = done

    private fun write(bitmap: Bitmap) {
        val stateHandler = saveOperation.stateHandler
        val settings = stateHandler.getStateModel(SaveSettings::class.java)
        val saveState = stateHandler.getStateModel(EditorSaveState::class.java)
        val resolver = AppContext.context.contentResolver
        val name = SaveSettings.placeholderReplacer(settings.outputName ?: "imgly_<yyyyMMdd_HHmmss>")
        if (settings.outputTypeValue == OutputType.TEMP) {
            val file = File(AppContext.context.cacheDir, "$name.$extension")
            file.outputStream().use { bitmap.compress(format, quality, it) }
            saveState.outputUri = Uri.fromFile(file)
            return
        }
        val uri: Uri? = when (settings.outputTypeValue) {
            OutputType.USER_URI -> settings.outputUri
            else -> saveState.outputUri ?: resolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, "$name.$extension")
                    put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                    put("is_pending", 1)
                }
            )
        }
        val stream: OutputStream = uri?.let { resolver.openOutputStream(it) }
            ?: throw IllegalStateException("No output for the export: $uri")
        stream.use { bitmap.compress(format, quality, it) }
        saveState.outputUri = uri
    }
}
