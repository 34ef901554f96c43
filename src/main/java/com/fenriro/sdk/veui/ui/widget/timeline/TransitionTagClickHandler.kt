/*
 * Handles a tapped transition view by casting its tag to TransitionData, which throws for any
 * other tag, and passing it to the container's callback.
 */
package com.fenriro.sdk.veui.ui.widget.timeline

import android.view.View
import app.effects.transition.TransitionData

class TransitionTagClickHandler(private val container: TimelineVideoContainerView) : (View) -> Unit {

    override fun invoke(view: View) {
        val transitionData = view.tag as TransitionData
        container.actionCallback?.onTransitionSelected(transitionData)
    }
}
