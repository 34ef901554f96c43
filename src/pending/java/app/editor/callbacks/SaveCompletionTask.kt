package app.editor.callbacks

import android.net.Uri
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.ThreadUtils

class SaveCompletionTask
    (val saveState: EditorSaveState,
     val stateHandler: StateHandler,
     val sourceUri: Uri?,
     val outputUri: Uri?) : ThreadUtils.f_2() {

                    override fun run() {

                        this.saveState.m?.a(this.stateHandler, this.sourceUri, this.outputUri)
        // Clearing m after the call means a second run does not invoke the same stored callback. A
        // null m makes run do nothing.
        this.saveState.m = null
                    }
            }
