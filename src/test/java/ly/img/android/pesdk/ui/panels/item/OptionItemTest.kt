/*
 * Checks that option items built from the numbers 0, 8 and 9 carry the add, redo and undo titles
 * and icons, in that order.
 */
package ly.img.android.pesdk.ui.panels.item

import com.misavia.learning.R
import core.AppContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OptionItemTest {

    @Test
    fun theAddRedoAndUndoOptionsHaveTheirTitlesAndIcons() {
        val app = RuntimeEnvironment.getApplication()
        // Set before the items are built, and the expected titles come from the same application,
        // so both sides resolve strings from one set of resources.
        AppContext.context = app
        val items = listOf(0, 8, 9).map { OptionItem(it) }
        assertEquals(listOf(R.string.pesdk_sticker_button_add, R.string.pesdk_common_button_redo, R.string.pesdk_common_button_undo)
            .map { app.getString(it) }, items.map { it.name })
        // Resource ids are compared, not loaded images, and the !! fails the test if an item has
        // no thumbnail.
        assertEquals(listOf(R.drawable.imgly_icon_add, R.drawable.imgly_icon_redo, R.drawable.imgly_icon_undo),
            items.map { it.thumbnailSource!!.resourceId })
    }
}
