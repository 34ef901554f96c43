/*
 * Checks the subtitle colour provider's twelve-colour palette and the contrasting colour it
 * returns for a text colour; passing true as the second argument asks for the transparent
 * background instead.
 */
package app.subtitle

import com.misavia.learning.R
import org.junit.Assert.assertEquals
import org.junit.Test

class SubtitleStyleTest {

    private val colors = SubtitleColorProvider()

    @Test
    fun eachTextColourHasItsContrastAndATransparentBackground() {
        // Twelve palette colours, white by default.
        assertEquals(12, colors.selectedItems.size)
        assertEquals(R.color.text_on_video_white, colors.selectedItems.first())
        assertEquals(R.color.text_on_video_white, colors.size)

        // Yellow text gets black as its contrast, and red text gets white.
        assertEquals(R.color.text_on_video_black, colors.indexOf(R.color.text_on_video_yellow, false))
        assertEquals(R.color.text_on_video_white, colors.indexOf(R.color.text_on_video_red, false))
        assertEquals(R.color.text_on_video_transparent, colors.indexOf(R.color.text_on_video_red, true))
        // A colour outside the palette still resolves; an unknown id counts as white.
        assertEquals(R.color.text_on_video_black, colors.indexOf(R.color.text_on_video_brown, false))
        assertEquals(R.color.text_on_video_black, colors.indexOf(0, false))
    }
}
