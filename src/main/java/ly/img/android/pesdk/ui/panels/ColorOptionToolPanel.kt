package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.view.View
import com.misavia.learning.R
import ly.img.android.pesdk.backend.model.state.ColorPipetteState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.adapter.AdapterItem
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.panels.item.BaseColorItem
import ly.img.android.pesdk.ui.panels.item.PipetteColorItem
import ly.img.android.pesdk.ui.widgets.HorizontalListView

/**
 * A panel that lists colours to choose from. The subclass names the colours, tells the colour in
 * use (selected in the list) and takes the one chosen, from the list or picked on the image with
 * the pipette item.
 */
abstract class ColorOptionToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler),
    ItemAdapter.ItemClickListener {

    private val colorPipetteState = stateHandler.getStateModel(ColorPipetteState::class.java)
    private val layerListSettings = stateHandler.getStateModel(LayerListSettings::class.java)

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
        // The pipette item turns the pipette on: it stands in the layer list, above the image,
        // until another colour is chosen or the panel goes; a touch on the image picks a colour,
        // which setPipetteColor takes.
        if (item is PipetteColorItem) {
            if (!layerListSettings.layerSettingsList.contains(colorPipetteState)) {
                layerListSettings.addLayer(colorPipetteState)
            }
            return
        }
        stopPipette()
        setColor((item as BaseColorItem).getColor().colorValue)
    }

    /** Takes the colour that the pipette picked (ColorPipetteState.COLOR). */
    fun setPipetteColor() {
        setColor(colorPipetteState.selectedColor)
    }

    override fun onDetached() {
        super.onDetached()
        stopPipette()
    }

    private fun stopPipette() {
        if (layerListSettings.layerSettingsList.contains(colorPipetteState)) {
            layerListSettings.removeLayer(colorPipetteState)
        }
    }
}
