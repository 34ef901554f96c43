/*
 * Writes the incoming URI to the save state's output URI. It then runs the storage-permission
 * action when the URI is null and the save action otherwise.
 */
package app.editor.callbacks

import android.net.Uri
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import app.editor.ui.SaveOnPermissionAction
import app.editor.ui.ShowStoragePermissionAction

/**
 *  Callback implementation that stores URI and invokes appropriate handler.
 */
class SaveUriCallback(
    val saveState: EditorSaveState,
    onNoUri: ShowStoragePermissionAction,
    onUri: SaveOnPermissionAction
) : (Uri?) -> Unit {

    /**
     * The two typed actions are stored as plain no-argument functions.
     */
    val onNoUri: () -> Unit = onNoUri
    val onUri: () -> Unit = onUri

                override fun invoke(uri: Uri?) {

                saveState.outputUri = uri

                        val call = if (uri == null) onNoUri else onUri

                        call()
                    }
            }
