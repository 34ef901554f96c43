package com.fenriro.sdk.cameraui.ui.widget

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.fenriro.sdk.core.ui.widget.TitledImageView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The camera's icon column: the titled icons are centred in a column as wide as the widest of
 * them, capped at the widest picker, placed after the picker column.
 */
@RunWith(RobolectricTestRunner::class)
class CustomIconsContainerLayoutTest {

    @Test
    fun centresTheTitledIconsAfterThePickerColumn() {
        val context = RuntimeEnvironment.getApplication()
        val layout = CustomIconsContainerLayout(context, null)
        val pickerGroup = FrameLayout(context).apply {
            addView(ItemPickerView(context, null), FrameLayout.LayoutParams(120, 40))
        }
        layout.addView(pickerGroup, LinearLayout.LayoutParams(120, 40))
        val narrow = TitledImageView(context, null)
        val wide = TitledImageView(context, null)
        layout.addView(narrow, LinearLayout.LayoutParams(80, 40))
        layout.addView(wide, LinearLayout.LayoutParams(150, 40))

        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

        // The widest titled icon, 150, is capped at the picker's 120: a 120 px picker column and a
        // 120 px icon column.
        assertEquals(240, layout.measuredWidth)
        assertEquals(140, (narrow.layoutParams as ViewGroup.MarginLayoutParams).marginStart)
        assertEquals(105, (wide.layoutParams as ViewGroup.MarginLayoutParams).marginStart)
    }
}
