package app.editor.callbacks

import android.net.Uri
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.ThreadUtils

class SaveCompletionTask
    (val saveState: EditorSaveState,
     val stateHandler: StateHandler,
     val sourceUri: Uri?,
     val outputUri: Uri?) : ThreadUtils.ThreadTask() {

                    override fun run() {

                        this.saveState.saveCallback?.onSaved(this.stateHandler, this.sourceUri, this.outputUri)
        // Clearing saveCallback after the call means a second run does not invoke the same stored
        // callback. A null saveCallback makes run do nothing.
        this.saveState.saveCallback = null
                    }
            }
