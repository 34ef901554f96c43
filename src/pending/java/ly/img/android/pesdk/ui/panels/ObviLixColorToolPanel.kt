package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.annotation.Keep
import java.util.ArrayList
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.ObviLixLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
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

    private val layerListSettings: LayerListSettings = stateHandler[LayerListSettings::class]
    private val obviLixConfig: UiConfigObviLix = stateHandler[UiConfigObviLix::class]
    private val obviLixUiState: UiStateObviLix = stateHandler[UiStateObviLix::class]

    private var currentObviLixLayerSettings: ObviLixLayerSettings? = null

    /**
     * Read from the config on every access, never cached.
     */
    override val colorList: ArrayList<ly.img.android.pesdk.ui.panels.item.j_2>
        get() = obviLixConfig.E()

    override fun getHistorySettings(): Array<Class<out Settings<*>>> {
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
        // Null unless layerListSettings.v is a ObviLixLayerSettings. In that case setColor only
        // records the UI state, and getColor returns transparent.
        currentObviLixLayerSettings = layerListSettings.v as? ObviLixLayerSettings
    }

    /**
     * Sets the color and update the UI.
     *
     * @param color that should be set
     */
    override fun setColor(color: Int) {

        // Store the last picked color in the UI state
        obviLixUiState.k = color

        currentObviLixLayerSettings?.w0(color)

        // Store the state into the UI state
        saveLocalState()
    }

    /**
     * Returns Color.TRANSPARENT when no text design layer was captured in preAttach.
     */
    override fun getColor(): Int = currentObviLixLayerSettings?.p0() ?: Color.TRANSPARENT

    override fun getHistoryLevel(): Int = -2
}
