package app.editor.ui

import android.net.Uri
import bundle.BundleValues
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.ui.activity.CameraPreviewActivity
import ly.img.android.pesdk.utils.ThreadUtils
import sdk.EditorType

class ResultSavingTask (
    private val activity: CameraPreviewActivity, private val sourceUri: Uri,
    private val resultImage: Uri?
) : ThreadUtils.h_2("OnResultSaving"){
    override fun run() {
        val resultSDK = EditorSDKResult.a_2(EditorSDKResult.d_2.EXPORT_DONE)
        val editorType = EditorType.PESDK
        val sdkResult = resultSDK.c
        BundleValues.put(sdkResult.a, sdkResult.b.d, EditorType::class, editorType)
        resultSDK.a(activity.stateHandler.g())
        resultSDK.b(sourceUri)
        // A null result image leaves that key out of the bundle instead of storing null.
        if (resultImage != null) {
            BundleValues.put(sdkResult.a, sdkResult.d.d, Uri::class, resultImage)
        }
        // The result is set and the activity finished on the UI thread, only after all bundle
        // values are in place.
        activity.runOnUiThread(
            ExportFinishRunnable(activity, resultSDK)
        )
    }
}
