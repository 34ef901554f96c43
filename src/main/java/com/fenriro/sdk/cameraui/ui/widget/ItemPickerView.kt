/*
 * Horizontal row of item views whose touches go to a listener built over this view, with selection
 * marked by matching view tags.
 */
package com.fenriro.sdk.cameraui.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children
import app.camera.ui2.ItemPickerTouchListener

class ItemPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs, 0) {

    var changeCallback: OnItemChangeListener? = null

    init {
        orientation = HORIZONTAL
        setOnTouchListener(ItemPickerTouchListener(this))
    }

    /**
     * Appends in list order without removing existing children.
     */
    fun setItems(items: List<View>) = items.forEach(::addView)

    /**
     * Every child whose tag equals value is selected and the others are cleared, so duplicate tags
     * select several views.
     */
    fun setSelectedByTag(value: Any) = this.children.forEach { view ->
        view.isSelected = (view.tag == value)
    }

    interface OnItemChangeListener {
        fun onItemChanged(view: View)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
