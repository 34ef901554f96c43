/*
 * Checks that the wait overlay is clickable and focusable, so touches stop at it. Its image's
 * bitmap is kept while the overlay is INVISIBLE and dropped only once it is GONE.
 */
package com.fenriro.sdk.core.ui.widget

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import com.misavia.learning.R
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WaitDialogViewTest {

    @Test
    fun theOverlayTakesTouchesAndDropsItsPictureOnlyWhenGone() {
        val dialog = WaitDialogView(RuntimeEnvironment.getApplication(), null)
        val image = dialog.findViewById<ImageView>(R.id.waitDialogImageView)!!
        // A 4 by 4 bitmap is enough to tell a kept picture from a dropped one.
        image.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))

        assertTrue(dialog.isClickable && dialog.isFocusable)
        dialog.visibility = View.INVISIBLE
        assertNotNull((image.drawable as BitmapDrawable).bitmap)
        dialog.visibility = View.GONE
        // The drawable is still a BitmapDrawable; only the bitmap inside it becomes null.
        assertNull((image.drawable as BitmapDrawable).bitmap)
    }
}
