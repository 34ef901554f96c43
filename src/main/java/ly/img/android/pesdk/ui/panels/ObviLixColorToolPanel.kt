package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.annotation.Keep
import java.util.ArrayList
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.ObviLixLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.model.state.UiConfigObviLix
import ly.img.android.pesdk.ui.model.state.UiStateObviLix

/**
 * Tool panel for choosing the color of the text design.
 */
@Keep
open class ObviLixColorToolPanel(stateHandler: StateHandler) : ColorOptionToolPanel(stateHandler) {
    companion object {
        const val TOOL_ID = "imgly_tool_text_design_color"
    }

    private val layerListSettings: LayerListSettings = stateHandler.getStateModel(LayerListSettings::class.java)
    private val obviLixConfig: UiConfigObviLix = stateHandler.getStateModel(UiConfigObviLix::class.java)
    private val obviLixUiState: UiStateObviLix = stateHandler.getStateModel(UiStateObviLix::class.java)

    private var currentObviLixLayerSettings: ObviLixLayerSettings? = null

    /**
     * Read from the config on every access, never cached.
     */
    override fun getColorList(): ArrayList<ly.img.android.pesdk.ui.panels.item.BaseColorItem> = obviLixConfig.colorListValue

    override fun getHistorySettings(): Array<Class<*>> {
        return arrayOf(LayerListSettings::class.java)
    }

    /**
     * Drops the layer reference so a later setColor cannot change a layer after the panel has
     * closed.
     */
    override fun onDetached() {
        super.onDetached()
        currentObviLixLayerSettings = null
    }

    override fun preAttach(aeContext: Context?, view: View) {
        super.preAttach(aeContext, view)
        // Null unless layerListSettings.activeLayer is a ObviLixLayerSettings. In that case setColor only
        // records the UI state, and getColor returns transparent.
        currentObviLixLayerSettings = layerListSettings.activeLayer as? ObviLixLayerSettings
    }

    /**
     * Sets the color and update the UI.
     *
     * @param color that should be set
     */
    override fun setColor(color: Int) {

        // Store the last picked color in the UI state
        obviLixUiState.setTextColor(color)

        currentObviLixLayerSettings?.color = color

        // Store the state into the UI state
        saveLocalState()
    }

    /**
     * Returns Color.TRANSPARENT when no text design layer was captured in preAttach.
     */
    override fun getColor(): Int = currentObviLixLayerSettings?.color ?: Color.TRANSPARENT

    override fun getHistoryLevel(): Int = -2
}
