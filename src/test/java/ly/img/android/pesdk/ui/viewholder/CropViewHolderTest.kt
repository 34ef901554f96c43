/*
 * Tests how crop aspect items look and respond in an editor's horizontal list under Robolectric.
 * showInEditorList builds a bare activity and a StateHandler with the 16:9 and 9:16 aspect assets
 * registered. It then fills the given adapter and makes the list the activity's content. layout
 * idles the main looper, then measures and lays the list out at a fixed 3000 by 200 pixels. Each
 * test calls layout again after every click before it reads children. EditorContext is the context
 * the list is built with, so the list's views reach that handler.
 */
package ly.img.android.pesdk.ui.viewholder

import android.app.Activity
import android.content.Context
import android.view.ContextThemeWrapper
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.editor.ui.EditorActivity2
import app.editor.ui.EditorContextProvider
import app.state.events.SettingsList
import asset.AspectAsset
import com.misavia.learning.R
import core.AppContext
import editor.EditorType
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigAspect
import ly.img.android.pesdk.ui.panels.item.CropItem
import ly.img.android.pesdk.ui.panels.item.ToggleAspectItem
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CropViewHolderTest {

    /** The context of an editor's views: it hands them the editor's state. */
    class EditorContext(base: Context, private val handler: StateHandler) : ContextThemeWrapper(base, base.theme),
        EditorContextProvider {
        override fun getStateHandler(): StateHandler = handler
        /**
         * These tests have no editor activity or themed context, so both are null.
         */
        override fun getEditor(): EditorActivity2? = null
        override fun getThemedContext(): EditorActivity2.ThemedEditorContext? = null
        /**
         * Both inflaters are built from this wrapper, so inflated views also get this context and
         * its state handler, and the theme argument is ignored.
         */
        override fun getInflater(): LayoutInflater = LayoutInflater.from(this)
        override fun inflaterFor(theme: Int): LayoutInflater = LayoutInflater.from(this)
        /**
         * Read from the handler, so it is the same AssetConfig in which showInEditorList registers
         * the aspect assets.
         */
        override fun getAssetConfig(): AssetConfig = handler.getStateModel(AssetConfig::class.java)
    }

    private fun layout(list: View) {
        // Pending main-looper tasks run first, so work queued by setAdapter or a click is done
        // before measuring.
        shadowOf(Looper.getMainLooper()).idle()
        // Exact specs give the list a fixed size, and the tests rely on this width to have
        // children up to index 3 laid out.
        list.measure(
            View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY)
        )
        list.layout(0, 0, 3000, 200)
    }

    /**
     * Shows the adapter's items, made by [items] once the 16:9 and 9:16 assets are registered, in an
     * editor's list that is laid out.
     */
    private fun showInEditorList(adapter: ItemAdapter, items: () -> List<CropItem>): HorizontalListView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Set before items() is called, since the items are built after this point.
        AppContext.context = activity.application
        val handler = StateHandler(activity, EditorType.PESDK, SettingsList(EditorType.PESDK))
        // The assets are registered before items() runs, so they already exist when the items are
        // built and shown.
        handler.getStateModel(AssetConfig::class.java).apply {
            addAsset(AspectAsset("imgly_crop_16_9", 16, 9))
            addAsset(AspectAsset("imgly_crop_9_16", 9, 16))
        }
        adapter.setItems(items())
        // The list gets EditorContext rather than the activity, so views made through it reach
        // this handler.
        val list = HorizontalListView(EditorContext(activity, handler))
        list.setAdapter(adapter)
        activity.setContentView(list)
        layout(list)
        return list
    }

    @Test
    fun aspectListNamesEachRatioAndAToggleSwitchesOnItsSecondClick() {
        val adapter = ItemAdapter()
        val list = showInEditorList(adapter) { UiConfigAspect().aspectItems }

        // The test expects the fourth entry of the default aspect list to be a toggle, shown as
        // child 3 and starting on 16:9.
        val toggle = adapter.getEntityAt(3) as ToggleAspectItem
        val toggleView = list.getChildAt(3)!!
        assertEquals("16 : 9", toggleView.findViewById<TextView>(R.id.label)!!.text)

        // The first click selects the toggle, the second switches it to its other ratio.
        toggleView.findViewById<View>(R.id.contentHolder)!!.performClick()
        // Laid out again so the click's effect is applied before the child is fetched anew.
        layout(list)
        assertSame(toggle, adapter.selectedItem)
        assertEquals("imgly_crop_16_9", toggle.id)
        // Child 3 is looked up again rather than reusing toggleView, since the list may have
        // rebound its views.
        list.getChildAt(3)!!.findViewById<View>(R.id.contentHolder)!!.performClick()
        layout(list)
        assertEquals("imgly_crop_9_16", toggle.id)
        assertEquals("9 : 16", list.getChildAt(3)!!.findViewById<TextView>(R.id.label)!!.text)
    }

    @Test
    fun aToggleOfNamedRatiosShowsTheNameOfTheSelectedOne() {
        // Built with names, so the label shows Wide or Tall instead of a ratio text such as 16 :
        // 9.
        val toggle = ToggleAspectItem(CropItem("imgly_crop_16_9", "Wide"), CropItem("imgly_crop_9_16", "Tall"))
        val list = showInEditorList(ItemAdapter()) { listOf(toggle) }
        assertEquals("Wide", list.getChildAt(0)!!.findViewById<TextView>(R.id.label)!!.text)

        // The first click selects the toggle, the second switches it to its other ratio.
        list.getChildAt(0)!!.findViewById<View>(R.id.contentHolder)!!.performClick()
        layout(list)
        // The second click on the already selected toggle is the one that switches it to 9:16.
        list.getChildAt(0)!!.findViewById<View>(R.id.contentHolder)!!.performClick()
        layout(list)
        assertEquals("imgly_crop_9_16", toggle.id)
        assertEquals("Tall", list.getChildAt(0)!!.findViewById<TextView>(R.id.label)!!.text)
    }
}
