package app.editor.ui

import android.os.Build
import kotlin.jvm.internal.Ref
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.ui.activity.EditorActivity
import ly.img.android.pesdk.utils.ThreadUtils
import permission.PermissionRequest
import permission.PermissionRequestTask

class SaveOnPermissionAction (
    private val activity: EditorActivity, private val state: EditorSaveState,
    private val resultFlag: Ref.BooleanRef
) : () -> Unit{
    /**
     * resultFlag.element is read only when startExport runs, so changes made before then still count.
     */
    override fun invoke() {
        // From Android 13 on, permissions are requested first; the export runs whatever the answer
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ThreadUtils.runOnMainThread(
                PermissionRequestTask(
                    EditorLaunchRequest.ActivityRef(activity),
                    PermissionRequest.REQUIRED_PERMISSIONS,
                    SaveStatePermissionCallback(activity, state, resultFlag)
                )
            )
        } else {
            // Below Android 13 nothing is requested and the save starts at once.
            EditorActivity.startExport(
                activity,
                state,
                resultFlag.element,
            )
        }
    }
}
