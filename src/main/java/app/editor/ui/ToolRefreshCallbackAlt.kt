package app.editor.ui

import ly.img.android.pesdk.ui.activity.EditorActivity

class ToolRefreshCallbackAlt(
    private val activity: EditorActivity
) : Function1<Boolean, Unit>{
    /**
     * Same as ToolRefreshCallback: cancelEditing runs only when confirmed.
     */
    override fun invoke(confirmed: Boolean) {
        if (confirmed) {
            activity.cancelEditing()
        }
    }
}
