package app.editor.callbacks

import android.content.Context
import com.misavia.learning.R
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.RoxOperation
import ly.img.android.pesdk.utils.ThreadUtils
import java.util.Arrays

class ExportRenderTask
    (val saveState: EditorSaveState,
     val context: Context,
     callback: SaveCallback) : Runnable {

    val callback: EditorSaveState.a_2 = callback

                override fun run() {

                // The save state's existing handler is reused when there is one. Otherwise a new
                // StateHandler is built from the stored settings list.
                var stateHandler = this.saveState.g()

                        if (stateHandler == null)
                        {
                            val settingsList = this.saveState.h() as SettingsList
                            stateHandler =
                                    StateHandler(
                                            this.context,
                                            settingsList.e,
                                            settingsList
                                    )
                        }

                        (stateHandler.B0(LoadState::class) as LoadState).z()
        val showState = stateHandler.B0(EditorShowState::class) as EditorShowState
        // A fixed region is set before CHANGE_SIZE is announced, so listeners react to the new
        // size.
        showState.s.set(0, 0, 1000, 1000)
        showState.e("EditorShowState.CHANGE_SIZE", false)

        // Build the export operator stack
        val operatorList = ly.img.android.pesdk.backend.operator.rox.a0_2(stateHandler, true)
        val operations = ly.img.android.pesdk.utils.c0_2.c(RoxOperation::class.java, R.array.imgly_operator_export_stack)
        // A copy of the operations array is passed, so d cannot alter the array returned by c.
        operatorList.d(Arrays.copyOf(operations, operations.size), true)

        val state = stateHandler.B0(ProgressState::class) as ProgressState

                        // compareAndSet lets only the first run that shares this ProgressState
                        // announce EXPORT_START.
                        if (state.i.compareAndSet(false, true))
                        {
                            state.e("ProgressState.EXPORT_START", false)
                        }

                        androidx.activity.r.o("Renderer", "start rendering")
        // do-while renders at least one frame and keeps rendering while saveState.i stays true.
        do
        {
            androidx.activity.r.o("Renderer", "render frame")

            operatorList.render(false)

            androidx.activity.r.o("Renderer", "after render frame")
        }
                        while (this.saveState.i)
                        androidx.activity.r.o("Renderer", "render done")

                        val sourceUri = (stateHandler.B0(LoadSettings::class) as LoadSettings).E()
        // The output URI is read only after rendering ends, so a change made to j during rendering
        // reaches the completion callback.
        val oldOutputUri = this.saveState.j

                        // Completion is handed off as a separate task instead of calling the
                        // callback here.
                        ThreadUtils.d_2.e(
                                ExportCompletionTask(
                                    this.callback,
                                    stateHandler,
                                    sourceUri,
                                    oldOutputUri
                                )
                        )
                    }
            }
