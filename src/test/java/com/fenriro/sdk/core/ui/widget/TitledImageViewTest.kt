/*
 * Builds TitledImageView from attribute sets and checks three things. The description position
 * sets the layout's orientation and child order. A permanent icon ignores later images and
 * descriptions given by resource. With no attributes, the title stays hidden and the view can be
 * disabled and activated again.
 */
package com.fenriro.sdk.core.ui.widget

import android.view.View
import android.widget.LinearLayout
import com.misavia.learning.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TitledImageViewTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun titleOnTheRightOfAFixedIcon() {
        // Attribute values are given as the strings an XML layout would hold; the view's own
        // attribute reading parses "right" and "true".
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.titledImageDescriptionPosition, "right")
            .addAttribute(R.attr.titledImageDescription, "Speed")
            .addAttribute(R.attr.titledImagePermanent, "true")
            .build()
        // This view is positioned right, has the description "Speed" and is permanent; the second
        // view below sets only the position.
        val view = TitledImageView(context, attrs)

        // Right of the image: laid out in a row with the image first; left of it, the title first.
        assertEquals(LinearLayout.HORIZONTAL, view.orientation)
        assertEquals(R.id.titledImageImage, view.getChildAt(0).id)
        val left = Robolectric.buildAttributeSet().addAttribute(R.attr.titledImageDescriptionPosition, "left").build()
        assertEquals(R.id.titledImageTextContainer, TitledImageView(context, left).getChildAt(0).id)
        assertEquals("Speed", view.getDescription().toString())
        assertEquals(View.VISIBLE, view.binding.titledImageText.visibility)
        // The icon is fixed: a new image is ignored, as is a description by resource.
        view.setImageResource(R.drawable.ic_effect)
        // No image was ever set and setImageResource was ignored, so the drawable stays null.
        assertNull(view.getImageView().drawable)
        view.setContentDescription(R.string.editor_effect_empty_name)
        // The resource passed in is replaced by the permanent-icon description string.
        assertEquals(context.getString(R.string.titled_image_icon_cd_permanent), view.contentDescription)
    }

    @Test
    fun withoutAPositionTheTitleStaysHiddenAndDisablingDims() {
        // No attributes at all: no description position and not permanent.
        val view = TitledImageView(context, null)
        view.setDescription("Speed")
        assertEquals(View.GONE, view.binding.titledImageText.visibility)
        view.applyDisabledState()
        assertFalse(view.isEnabled)
        // setActive(true) enables the view again after applyDisabledState and also sets it
        // activated, which the one check reads together.
        view.setActive(true)
        assertTrue(view.isEnabled && view.isActivated)
    }
}
