/*
 * Adapts a three-argument callback to the activity's saveResult, passing the source and result
 * URIs, either of which may be null, plus true; the StateHandler argument is ignored.
 */
package app.editor.ui

import android.net.Uri
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.activity.EditorActivity

class ExportUriHandler (
    private val activity: EditorActivity
) : Function3<StateHandler, Uri?, Uri?, Unit> {
    override fun invoke(stateHandler: StateHandler, sourceUri: Uri?, resultUri: Uri?
    ) {
        activity.saveResult(
            sourceUri,
            resultUri,
            true
        )
    }
}
