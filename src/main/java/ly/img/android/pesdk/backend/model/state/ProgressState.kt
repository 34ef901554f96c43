package ly.img.android.pesdk.backend.model.state

import java.util.concurrent.atomic.AtomicBoolean
import ly.img.android.pesdk.backend.model.state.manager.ImglyState

/**
 * Whether the editor is busy loading or exporting; the editor's views are disabled meanwhile.
 */
class ProgressState : ImglyState() {

    /** An export is running. */
    @JvmField
    val inProgress = AtomicBoolean(false)

    /** A source is loading. */
    @JvmField
    val busy = AtomicBoolean(false)

    fun notifyExportStart() {
        if (inProgress.compareAndSet(false, true)) dispatchEvent("ProgressState.EXPORT_START", false)
    }

    fun notifyExportFinish() {
        if (inProgress.compareAndSet(true, false)) dispatchEvent("ProgressState.EXPORT_FINISH", false)
    }

    fun notifyLoadingStart() {
        if (busy.compareAndSet(false, true)) dispatchEvent("ProgressState.LOADING_START", false)
    }

    fun notifyLoadingFinish() {
        if (busy.compareAndSet(true, false)) dispatchEvent("ProgressState.LOADING_FINISH", false)
    }
}
