package ly.img.android.pesdk.backend.operator.rox

import ly.img.android.pesdk.backend.model.state.manager.CallContext

class BackgroundRemoveListener : CallContext.StateCallback {

    /**
     * context1 must be a RoxBackgroundRemoveOperation; the mask is marked as processing and
     * flagged for recomputation.
     */
    override fun onChanged(context: CallContext, context1: Any) {
        val op = context1 as RoxBackgroundRemoveOperation
        op.backgroundRemovalState.state = RoxProcessState.PROCESSING
        op.needsMaskUpdate = true
    }
}
