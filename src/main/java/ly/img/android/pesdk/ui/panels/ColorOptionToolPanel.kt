package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.view.View
import com.misavia.learning.R
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.adapter.AdapterItem
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.panels.item.BaseColorItem
import ly.img.android.pesdk.ui.widgets.HorizontalListView

/**
 * A panel that lists colours to choose from. The subclass names the colours, tells the colour in
 * use (selected in the list) and takes the one chosen.
 */
abstract class ColorOptionToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler),
    ItemAdapter.ItemClickListener {

    var listView: HorizontalListView? = null
    var listAdapter: ItemAdapter? = null

    abstract fun getColorList(): ArrayList<out BaseColorItem>

    abstract fun getColor(): Int

    abstract fun setColor(color: Int)

    override fun getLayoutResource(): Int = R.layout.imgly_panel_tool_color_option

    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)
        val colors = getColorList()
        val adapter = ItemAdapter()
        adapter.setItems(colors)
        adapter.setSelection(colors.firstOrNull { it.getColor().colorValue == getColor() })
        adapter.itemClickListener = this
        listAdapter = adapter
        listView = panelView.findViewById<HorizontalListView>(R.id.optionList)?.also { it.setAdapter(adapter) }
    }

    override fun onItemClick(item: AdapterItem) {
        setColor((item as BaseColorItem).getColor().colorValue)
    }
}
