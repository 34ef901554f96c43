/*
 * Shows ItemAdapter in a HorizontalListView laid out at 1080x200 inside a bare activity, and
 * checks how clicks, selection and data-source changes reach the listed views. Every test calls
 * layout again after each change, because the list only rebinds its children on measure and
 * layout. The last test works on DataSourceIdItemList alone, checking lookups by string and
 * numeric ids with and without searching inside folders.
 */
package ly.img.android.pesdk.ui.adapter

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.misavia.learning.R
import core.AppContext
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.ui.panels.item.FolderItem
import ly.img.android.pesdk.ui.panels.item.PlainOptionItem
import ly.img.android.pesdk.ui.panels.item.QuickOption
import ly.img.android.pesdk.ui.panels.item.SelectableOption
import ly.img.android.pesdk.ui.panels.item.ToolItem
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ItemAdapterTest {

    @Before
    fun setUp() {
        // The photo editor's package puts the application context there before any editor opens.
        AppContext.context = RuntimeEnvironment.getApplication()
    }

    /**
     * Builds a tool item with a fixed icon, so the tests differ only in the name resource and the
     * id.
     */
    private fun tool(nameRes: Int, id: String) =
        ToolItem(nameRes, id, ImageSource.create(R.drawable.imgly_icon_add))

    /** Shows the adapter in a laid-out horizontal list of an activity. */
    private fun show(adapter: ItemAdapter): HorizontalListView {
        // A plain activity is enough to host the list; no editor is involved.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = HorizontalListView(activity)
        list.setAdapter(adapter)
        activity.setContentView(list)
        layout(list)
        return list
    }

    /**
     * Idles first so that queued adapter updates run, then measures and lays the list out at
     * exactly 1080x200 so it makes child views for the items.
     */
    private fun layout(list: View) {
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY)
        )
        list.layout(0, 0, 1080, 200)
    }

    @Test
    fun toolListShowsEachToolAndHandsAClickToTheListener() {
        val tools = DataSourceIdItemList<ToolItem>().apply {
            add(tool(R.string.pesdk_common_button_undo, "imgly_tool_a"))
            add(tool(R.string.pesdk_common_button_redo, "imgly_tool_b"))
        }
        val adapter = ItemAdapter()
        var clicked: AdapterItem? = null
        // Records the last clicked item for the checks below.
        adapter.itemClickListener = ItemAdapter.ItemClickListener { clicked = it }
        adapter.setItems(tools)
        val list = show(adapter)

        assertEquals(2, list.childCount)
        // The second child's label shows its name resource, the redo string.
        assertEquals("Redo", list.getChildAt(1)!!.findViewById<TextView>(R.id.label)!!.text)
        // The click goes to the item's content holder view rather than to the child itself.
        list.getChildAt(1)!!.findViewById<View>(R.id.contentHolder)!!.performClick()
        assertSame(tools[1], clicked)
        // A tool item runs its tool; it never stays selected.
        assertNull(adapter.selectedItem)

        // The list follows its data source.
        tools.add(tool(R.string.pesdk_common_button_undo, "imgly_tool_c"))
        // Adding to the data source updates the adapter, and after a new layout there is a third
        // child.
        layout(list)
        assertEquals(3, list.childCount)
        tools.removeAt(0)
        layout(list)
        assertEquals(2, list.childCount)
        // After index 0 is removed, the former second tool sits at index 0.
        assertEquals("imgly_tool_b", (adapter.getEntityAt(0) as ToolItem).id)
    }

    @Test
    fun onlySelectableItemsKeepTheSelection() {
        // A selectable option with id 3 and a plain action with id 9.
        val selectable = SelectableOption(3, R.string.pesdk_text_button_color, null)
        val action = PlainOptionItem(9, R.string.pesdk_text_button_delete, null)
        val adapter = ItemAdapter()
        adapter.setItems(listOf(selectable, action))
        val list = show(adapter)

        list.getChildAt(0)!!.performClick()
        // A layout after each click rebinds the children so that their selected state matches the
        // adapter.
        layout(list)
        assertSame(selectable, adapter.selectedItem)
        assertTrue(list.getChildAt(0)!!.isSelected)

        list.getChildAt(1)!!.performClick()
        layout(list)
        // Clicking the plain action leaves the earlier selection as it was.
        assertSame(selectable, adapter.selectedItem)
        assertFalse(list.getChildAt(1)!!.isSelected)

        adapter.setSelection(null)
        layout(list)
        // Clearing the selection gives an index of -1 and unselects the first child.
        assertEquals(-1, adapter.selectedIndex)
        assertFalse(list.getChildAt(0)!!.isSelected)
    }

    @Test
    fun idListFindsItemsByIdAndInsideFoldersOnlyWhenAskedTo() {
        val inner = tool(R.string.pesdk_common_button_undo, "imgly_inner")
        val folder = FolderItem("imgly_folder", R.string.pesdk_common_button_redo, null,
            DataSourceIdItemList<ToolItem>().apply { add(inner) })
        val list = DataSourceIdItemList<Any>().apply {
            add(tool(R.string.pesdk_common_button_undo, "imgly_outer"))
            add(folder)
            add(QuickOption(9))
        }

        assertSame(folder, list.findById("imgly_folder"))
        // Without the second argument the search does not go into folders, so the inner tool is
        // not found.
        assertNull(list.findById("imgly_inner"))
        assertSame(inner, list.findById("imgly_inner", true))
        // Searching inside folders gives the index of the folder that holds the item, 1 here.
        assertEquals(1, list.indexOfId("imgly_inner", true))
        // The quick option is found by its numeric id 9 at index 2.
        assertEquals(2, list.indexOfId(9))
        assertEquals(-1, list.indexOfId("imgly_missing", true))
    }
}
