package app.editor.ui

import ly.img.android.pesdk.ui.activity.EditorActivity

class ToolRefreshCallback(
    private val activity: EditorActivity
) : Function1<Boolean, Unit>{
    /**
     * cancelEditing runs only on a confirmed answer; false leaves everything unchanged.
     */
    override fun invoke(confirmed: Boolean) {
        if (confirmed) {
            activity.cancelEditing()
        }
    }

}
