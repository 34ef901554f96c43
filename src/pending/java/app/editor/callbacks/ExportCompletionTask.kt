package app.editor.callbacks

import android.net.Uri
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.ThreadUtils

class ExportCompletionTask
(val callback: EditorSaveState.a_2,
    val stateHandler: StateHandler,
    val sourceUri: Uri?,
    val outputUri: Uri?) : ThreadUtils.f_2() {

                override fun run() {

        this.callback.a(this.stateHandler, this.sourceUri, this.outputUri)
                        // The supervisor call comes only after the callback returns, so a callback
                        // that throws skips it.
                        ThreadUtils.glSupervisorInstance.b(ly.img.android.pesdk.utils.m0_2.h)
                    }
            }
