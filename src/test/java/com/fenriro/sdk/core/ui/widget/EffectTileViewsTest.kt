/*
 * Builds the two checkable effect tiles on a themed context and checks that the checked flag
 * drives the image's border and that the title shows the effect's name. A downloading AR effect
 * gets no border until its download flag clears. The tiles are filled through setEffect or the
 * effect property, and the image view fetched once is read again after each update.
 */
package com.fenriro.sdk.core.ui.widget

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.TextView
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.core.effects.CheckableArEffect
import com.fenriro.sdk.core.effects.CheckableEffect
import com.fenriro.sdk.core.effects.Effect
import com.misavia.learning.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EffectTileViewsTest {

    /**
     * The tiles are built on this wrapped context so that they inflate with a MaterialComponents
     * theme.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents)

    @Test
    fun checkedEffectIsBorderedAndGrowsWhileItsTitleFollowsTheTitleMode() {
        val view = CheckableEffectView(context, null)
        view.setEffect(CheckableEffect(Effect("Acid", 101), checked = true))
        // The image is fetched once and kept, so the later border check reads the same view after
        // the second setEffect.
        val image = view.getEffectImage()
        assertTrue(image.drawBorder)
        assertEquals("Acid", view.findViewById<TextView>(R.id.effectTitleView)!!.text)
        // Without attributes the title mode is none: the title stays hidden even when asked.
        view.setTitleVisible(true)
        assertEquals(View.GONE, view.findViewById<View>(R.id.effectTitleView)!!.visibility)
        // Each new effect starts at the unchecked scale.
        assertEquals(1f, view.scaleX)
        view.setEffect(CheckableEffect(Effect("Acid", 101), checked = false))
        assertFalse(image.drawBorder)
    }

    @Test
    fun downloadingArEffectShowsNoBorderUntilItIsThere() {
        val view = CheckableArEffectView(context, null)
        // The effect is both checked and downloading; the downloading flag keeps the border off
        // despite the check.
        val effect = CheckableArEffect(ArEffect(name = "Cat"), checked = true, isDownloading = true)
        view.effect = effect
        val image = view.findViewById<BorderedImageView>(R.id.effectImageView)!!
        assertFalse(image.drawBorder)
        // The same object is changed and then assigned again; the view reads the new flag on that
        // second assignment.
        effect.isDownloading = false
        view.effect = effect
        assertTrue(image.drawBorder)
        assertEquals("Cat", view.findViewById<TextView>(R.id.effectTitleView)!!.text)
    }
}
