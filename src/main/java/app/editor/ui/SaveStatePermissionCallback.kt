package app.editor.ui

import kotlin.jvm.internal.Ref
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.ui.activity.EditorActivity
import permission.PermissionRequest

class SaveStatePermissionCallback (
    private val activity: EditorActivity, private val state: EditorSaveState,
    private val resultFlag: Ref.BooleanRef
) : PermissionRequest.ImageLoadListener{
    /**
     * Both outcomes call startExport with the same arguments, so saving goes ahead either way; resultFlag
     * is read only when the callback fires.
     */
    override fun onDenied() {
        EditorActivity.startExport(
            activity,
            state,
            resultFlag.element
        )
    }

    override fun onGranted() {
        EditorActivity.startExport(
            activity,
            state,
            resultFlag.element
        )
    }
}
