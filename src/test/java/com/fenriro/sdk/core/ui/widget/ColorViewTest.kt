package com.fenriro.sdk.core.ui.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * The colour dot: a filled oval, ringed when the view is selected.
 */
@RunWith(RobolectricTestRunner::class)
class ColorViewTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aSelectedDotIsRinged() {
        val view = ColorView(RuntimeEnvironment.getApplication(), null)
        view.color = Color.BLACK
        view.layout(0, 0, 40, 40)

        view.isSelected = true
        val bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))

        // The 2 px white ring lies on the black fill's edge.
        assertEquals(Color.WHITE, bitmap.getPixel(20, 1))
    }
}
