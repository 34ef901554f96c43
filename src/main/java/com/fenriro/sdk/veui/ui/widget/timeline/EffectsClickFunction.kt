/*
 * Click handler that raises the clicked effect view above its siblings, then reports the effect it
 * carries, if any, to the container's callback.
 */
package com.fenriro.sdk.veui.ui.widget.timeline

import android.view.View
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineEffectsContainerView.Companion.getEffectFromView

internal class EffectsClickFunction(private val container: TimelineEffectsContainerView) : Function1<View, Unit> {
    override fun invoke(v: View) {
        v.bringToFront()
        v.getEffectFromView()?.let { effect ->
            container.actionCallback?.onEffectSelected(effect)
        }
    }
}
