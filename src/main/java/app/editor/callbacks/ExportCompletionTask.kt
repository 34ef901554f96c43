/*
 * Packs a save callback with its state handler and its source and output URIs into a thread task.
 * Running the task passes those stored values to onSaved unchanged.
 */
package app.editor.callbacks

import android.net.Uri
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.ThreadUtils

class ExportCompletionTask
(val callback: EditorSaveState.SaveCallback,
    val stateHandler: StateHandler,
    val sourceUri: Uri?,
    val outputUri: Uri?) : ThreadUtils.ThreadTask() {

                override fun run() {

        this.callback.onSaved(this.stateHandler, this.sourceUri, this.outputUri)
                    }
            }
