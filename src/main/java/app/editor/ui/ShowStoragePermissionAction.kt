package app.editor.ui

import ly.img.android.pesdk.ui.activity.EditorActivity
import ly.img.android.pesdk.utils.ThreadUtils

class ShowStoragePermissionAction (
    private val activity: EditorActivity
) : () -> Unit{
    override fun invoke() {
        // Hands ShowWriteDeniedAction to the main thread instead of running it directly.
        ThreadUtils.runOnMainThread {
            ShowWriteDeniedAction(
                activity
            ).invoke()
        }
    }
}
