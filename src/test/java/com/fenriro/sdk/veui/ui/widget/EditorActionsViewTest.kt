/*
 * Inflates EditorTextActionsView and EditorActionsView from attribute sets built by Robolectric.
 * It checks that themed drawables, visibility and the guideline margin follow those attributes.
 * Drawable identity is read back from the shadow's createdFromResId, so an icon check passes only
 * when the view loaded exactly the resource named in the attribute.
 */
package com.fenriro.sdk.veui.ui.widget

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import org.robolectric.RuntimeEnvironment
import app.ui2.Alignment
import com.misavia.learning.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The editor's action column and its text row, inflated with their styleable attributes.
 */
@RunWith(RobolectricTestRunner::class)
class EditorActionsViewTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun theTextRowShowsItsThemedIconsAndReportsTheFillAskedFor() {
        // Existing drawables give the fill-on and align-start icons resource ids to compare
        // against, and the done button is hidden by attribute.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.icon_fill_background_on, "@drawable/ic_captions_on")
            .addAttribute(R.attr.text_align_start, "@drawable/ic_captions_off")
            .addAttribute(R.attr.is_done_button_visible, "false")
            .build()
        val fills = mutableListOf<Boolean>()
        val row = EditorTextActionsView(context, attrs)
        row.actionCallback = object : EditorTextActionsView.EditorTextActionsCallback {
            override fun onTypefaceClick() = Unit
            override fun onFillToggled(newValue: Boolean) { fills += newValue }
            override fun onColorClick() = Unit
            override fun onAlignClick() = Unit
            override fun onDoneClick() = Unit
        }

        // The click reports the new fill value once; setting textFillBackground afterwards adds
        // nothing to fills, as the single-entry assertion shows.
        row.binding.editorTextFillBtn.performClick()
        row.textFillBackground = true
        row.currentTextAlignment = Alignment.START

        assertEquals(listOf(true), fills)
        assertEquals(R.drawable.ic_captions_on, drawableId(row.binding.editorTextFillBtn))
        assertEquals(R.drawable.ic_captions_off, drawableId(row.binding.editorTextAlignBtn))
        assertEquals(View.GONE, row.binding.editorTextDoneBtn.visibility)
    }

    @Test
    fun theActionColumnCentresItsGuidelineOnTheIconsShowsItsThemedIconAndHidesWhatIsNotSupported() {
        // Only the music button's active icon is themed: index 11 of editorActIconAttrs.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.editor_act_icon_music_effect_on, "@drawable/ic_captions_on")
            .build()
        val column = EditorActionsView(context, attrs)
        column.binding.editorMusicBtn.setActive(true)
        assertEquals(R.drawable.ic_captions_on, drawableId(column.binding.editorMusicBtn.binding.titledImageImage))
        // Called after the icon check; with the mixer unsupported, the music button ends up GONE.
        column.setSupportsMusicMixer(false)

        val density = context.resources.displayMetrics.density
        // The start margin (16dp) and half the default icon size (40dp).
        val begin = (column.binding.guidelineLeft.layoutParams as ConstraintLayout.LayoutParams).guideBegin
        // Each dp value is truncated on its own before the sum; at density 1 that is 16 + 40 / 2 =
        // 36 px.
        assertEquals((16 * density).toInt() + (40 * density).toInt() / 2, begin)
        assertEquals(View.GONE, column.binding.editorMusicBtn.visibility)
    }

    /**
     * The resource id Robolectric's shadow records for the drawable's source.
     */
    private fun drawableId(view: ImageView) = shadowOf(view.drawable).createdFromResId
}
