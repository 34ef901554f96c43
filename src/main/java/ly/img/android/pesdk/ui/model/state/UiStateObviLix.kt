package ly.img.android.pesdk.ui.model.state

import app.text.design.RotatedDesignBase
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.panels.item.BaseColorItem
import ly.img.android.pesdk.ui.panels.item.ObviLixItem
import ly.img.android.pesdk.ui.panels.item.PipetteColorItem

/**
 * Resolves the text color and design id once, then serves the cached value; later changes to the
 * settings are not picked up.
 */
open class UiStateObviLix : ImglyState() {
    private var textColor: Int? = null
    private var obviLixId: String? = null

    lateinit var config: UiConfigObviLix

    fun getTextColor(): Int {
        if (textColor == null) {
            val config = config
            // A stored setting wins. Otherwise a default is picked and written back to the config.
            val storedColor = config.defaultTextColorValue
            val color: Int
            if (storedColor == null) {
                if (config.colorListValue.size <= 0) {
                    throw RuntimeException("The UiConfigObviLix.textColorList is empty, please provide at minimum one item or set UiConfigObviLix.setDefaultTextColor(int color)")
                }
                // Takes the first item that is not a pipette, or the last item if all of them are
                val iterator = config.colorListValue.iterator()
                var colorItem: BaseColorItem? = null
                while (iterator.hasNext()) {
                    colorItem = iterator.next()
                    if (colorItem !is PipetteColorItem) {
                        break
                    }
                }
                // The list is non-empty here, so colorItem is set. Example: [pipette, X] picks X, and
                // [pipette, pipette] picks the last item.
                color = colorItem!!.getColor().getColorValue()
                config.defaultTextColorValue = color
            } else {
                color = storedColor
            }
            textColor = color
        }
        return textColor!!
    }

    fun getObviLixId(): String {
        if (obviLixId == null) {
            val config = config
            var id = config.defaultLayoutIdValue
            if (id == null) {
                if (config.obviLixList.size <= 0) {
                    throw RuntimeException("The UiConfigObviLix.obviLixList is empty, please provide at minimum one item or set UiConfigObviLix.setDefaultLayoutId((String id)")
                }
                // The first design of the list whose asset is registered, else the first.
                val assets = getStateModel(AssetConfig::class.java).getAssets(RotatedDesignBase::class.java)
                id = (config.obviLixList.firstOrNull { it.getAsset(assets) != null } ?: config.obviLixList[0]).identifier
                config.defaultLayoutIdValue = id
            }
            obviLixId = id
        }
        return obviLixId!!
    }

    /** The colour that the next new text design takes: the last one chosen. */
    fun setTextColor(color: Int) {
        textColor = color
    }

    /** The design that the next new text design takes: the last one chosen. */
    fun setObviLixId(id: String) {
        obviLixId = id
    }

    override fun onAttach(stateHandler: StateHandler) {
        // onAttach only binds config. Both getters need it to have run first.
        config = stateHandler.getStateModel(UiConfigObviLix::class.java)
    }
}
