/*
 * Called with a RoxBackgroundRemoveOperation, it sets that operation's removal state to processing
 * and flags its mask for an update.
 */
package ly.img.android.pesdk.backend.operator.rox

import events.CallContext

class BackgroundRemoveListener : CallContext.StateCallback {

    override fun call(context: CallContext, context1: Any) {
        val op = context1 as RoxBackgroundRemoveOperation
        op.backgroundRemovalState.state = RoxProcessState.PROCESSING
        op.needsMaskUpdate = true
    }
}
