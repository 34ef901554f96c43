/*
 * Builds an EXPORT_DONE result on a worker thread, filling in the product type, a dump of the
 * current settings, the source URI and, when present, the result URI. It then hands that result to
 * ExportFinishRunnable on the UI thread.
 */
package app.editor.ui

import android.net.Uri
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.ui.activity.CameraPreviewActivity
import ly.img.android.pesdk.utils.ThreadUtils
import editor.EditorType

class ResultSavingTask (
    private val activity: CameraPreviewActivity, private val sourceUri: Uri,
    private val resultImage: Uri?
) : ThreadUtils.WorkerTask("OnResultSaving"){
    override fun run() {
        val resultSDK = EditorSDKResult.Builder(EditorSDKResult.Status.EXPORT_DONE)
        val editorType = EditorType.PESDK
        resultSDK.setProduct(editorType)
        resultSDK.setSettingsList(activity.getStateHandler().createSettingsListDump())
        resultSDK.setSourceUri(sourceUri)
        // A null result image leaves the result URI unset instead of setting it to null.
        if (resultImage != null) {
            resultSDK.setResultUri(resultImage)
        }
        activity.runOnUiThread(
            ExportFinishRunnable(activity, resultSDK)
        )
    }
}
