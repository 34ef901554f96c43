package ly.img.android.pesdk.ui.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.panels.item.j_2
import ly.img.android.pesdk.ui.panels.item.k_2
import ly.img.android.pesdk.ui.panels.item.m0_2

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
            val colorSetting = config.y
            val properties = UiConfigObviLix.A
            // A stored setting wins. Otherwise a default is picked and written back to the config.
            val storedColor = colorSetting.g(config, properties[4]) as Int?
            val color: Int
            if (storedColor == null) {
                if (config.E().size <= 0) {
                    throw RuntimeException("The UiConfigObviLix.textColorList is empty, please provide at minimum one item or set UiConfigObviLix.setDefaultTextColor(int color)")
                }
                // Takes the first item that is not a k_2, or the last item if all of them are
                val iterator = config.E().iterator()
                var colorItem: j_2? = null
                while (iterator.hasNext()) {
                    colorItem = iterator.next()
                    if (colorItem !is k_2) {
                        break
                    }
                }
                // The list is non-empty here, so colorItem is set. Example: [k_2, X] picks X, and
                // [k_2, k_2] picks the last item.
                color = colorItem!!.d().e()
                colorSetting.h(config, properties[4], color)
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
            val layoutSetting = config.z
            val properties = UiConfigObviLix.A
            var id = layoutSetting.g(config, properties[5]) as String?
            if (id == null) {
                if (config.F().size <= 0) {
                    throw RuntimeException("The UiConfigObviLix.obviLixList is empty, please provide at minimum one item or set UiConfigObviLix.setDefaultLayoutId((String id)")
                }
                // The first item must be an m0_2, otherwise a ClassCastException is thrown.
                id = (config.F()[0] as m0_2).d
                layoutSetting.h(config, properties[5], id)
            }
            obviLixId = id
        }
        return obviLixId!!
    }

    override fun r(handler: StateHandler) {
        // r only binds config. Both getters need it to have run first.
        config = handler.j(UiConfigObviLix::class.java)
    }
}
