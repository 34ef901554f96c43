/*
 * On a confirmed answer, switches the activity's menu state to the imgly_tool_composition tool;
 * false does nothing.
 */
package app.editor.ui

import ly.img.android.pesdk.ui.activity.EditorActivity

class MenuCompositionAction (
    private val activity: EditorActivity
) : Function1<Boolean, Unit> {

    override fun invoke(confirmed: Boolean) {
        if (confirmed) {
            activity.menuState.let { menu ->
                menu.setTool("imgly_tool_composition")
            }
        }
    }

}
