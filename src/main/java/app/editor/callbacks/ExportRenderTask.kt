/*
 * Runs an export on the calling thread. It gets a state handler, prepares the load and view state,
 * builds the export operation chain and renders frames until the save state is no longer
 * initialized. It then posts an ExportCompletionTask so that onSaved receives the source and
 * output URIs on the main thread.
 */
package app.editor.callbacks

import android.content.Context
import android.util.Log
import com.misavia.learning.R
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.ProgressState
import app.state.events.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.OperationChain
import ly.img.android.pesdk.backend.operator.rox.RoxOperation
import ly.img.android.pesdk.utils.classArrayOf
import ly.img.android.pesdk.utils.ThreadUtils

class ExportRenderTask
    (val saveState: EditorSaveState,
     val context: Context,
     callback: SaveCallbackAdapter) : Runnable {

    // The adapter is kept under the SaveCallback type, which is the type ExportCompletionTask
    // expects.
    val callback: EditorSaveState.SaveCallback = callback

                override fun run() {

                // A state source that is already a StateHandler is used as it is. Otherwise a new
                // handler is built from the settings list.
                var stateHandler = this.saveState.stateSource as? StateHandler

                        if (stateHandler == null)
                        {
                            // This cast throws if the state source is neither a StateHandler nor a
                            // SettingsList.
                            val settingsList = this.saveState.stateSource as SettingsList
                            stateHandler =
                                    StateHandler(
                                            this.context,
                                            settingsList.editorType,
                                            settingsList
                                    )
                        }

                        stateHandler.getStateModel(LoadState::class).fetchSourceInfo()
        val showState = stateHandler.getStateModel(EditorShowState::class)
        // The view gets a fixed 1000 by 1000 rectangle, and CHANGE_SIZE is dispatched so that
        // listeners such as ShowStateListener's first variant react to this size.
        showState.viewRect.set(0, 0, 1000, 1000)
        showState.dispatchEvent("EditorShowState.CHANGE_SIZE", false)

        // Build the export operator stack
        val operatorList = OperationChain(stateHandler, true)
        // The operation classes are read from the resource array imgly_operator_export_stack.
        val operations = classArrayOf(RoxOperation::class.java, R.array.imgly_operator_export_stack)
        // A copy of the operations array is passed, so the chain cannot alter the array read here.
        operatorList.setOperations(operations.copyOf(), true)

        val state = stateHandler.getStateModel(ProgressState::class)

                        // compareAndSet flips the flag from false to true at most once.
                        // EXPORT_START is therefore dispatched only if no export was already
                        // marked in progress.
                        if (state.inProgress.compareAndSet(false, true))
                        {
                            state.dispatchEvent("ProgressState.EXPORT_START", false)
                        }

                        Log.d("Renderer", "start rendering")
        // do-while renders at least one frame and keeps rendering while the export runs.
        do
        {
            Log.d("Renderer", "render frame")

            operatorList.render(false)

            Log.d("Renderer", "after render frame")
        }
                        // The loop stops only when isInitialized becomes false, and this method
                        // never changes that flag itself.
                        while (this.saveState.isInitialized)
                        Log.d("Renderer", "render done")

                        val sourceUri = stateHandler.getStateModel(LoadSettings::class).source
        // The output URI is read only after rendering ends, so a change made to it during rendering
        // reaches the completion callback.
        val oldOutputUri = this.saveState.outputUri

                        // The completion is posted to the main thread instead of being called
                        // here.
                        ThreadUtils.runOnMainThread(
                                ExportCompletionTask(
                                    this.callback,
                                    stateHandler,
                                    sourceUri,
                                    oldOutputUri
                                )
                        )
                    }
            }
