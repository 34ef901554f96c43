/*
 * Casts the clicked view's tag to transition data, logs it, and passes it to the container's
 * action callback; a null or other-typed tag makes the cast throw.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.util.Log
import android.view.View
import logging.LoggerHolder
import transitions.TransitionData

internal class TransitionClickListener(
    private val container: TimelineVideoContainerV2View,
) : (View) -> Unit {
    override fun invoke(view: View) {
        val transition = view.tag as TransitionData
        "Clicked on transition = $transition".let { message ->
            Log.d("VEV2TimelineVideoContainer", message)
            LoggerHolder.logger?.log("VEV2TimelineVideoContainer", message)
        }
        container.actionCallback?.onTransitionChanged(transition)
    }
}
