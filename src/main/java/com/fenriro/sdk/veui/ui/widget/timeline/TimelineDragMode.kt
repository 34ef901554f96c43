package com.fenriro.sdk.veui.ui.widget.timeline

import android.view.View
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineEffectsContainerView.DragPart
import com.misavia.learning.R

/** Returns the drag mode this view is tagged with as a [DragPart] value */
internal fun View.getDragMode() = (getTag(R.id.tag_timeline_drag_mode) as? DragPart)

/** Tags this view with the given [DragPart] value as its drag mode */
internal fun View.setDragMode(type: DragPart?) {
    // Passing null clears the tag, after which getDragMode returns null.
    setTag(R.id.tag_timeline_drag_mode, type)
}
