package ly.img.android.sdk.config

import app.state.events.RenderThread

import ly.img.android.pesdk.ui.model.state.UiConfigFocus
import ly.img.android.pesdk.ui.panels.item.r

class Focus {
    /**
     * List of focus tools.
     */
    var items: Array<FocusTool>? = null

    /**
     * @suppress
     */
    fun applyOn(settingsList: RenderThread): Unit = settingsList.run {
        try {
            // With no items configured, the current focus list is left as it is.
            val items = items ?: return@run
            val focusConfig = getSettingsModel(UiConfigFocus::class.java)
            val focusOptionList = focusConfig.u.g(focusConfig, UiConfigFocus.v[0])
            // The configured tools fully replace the previous list and keep the given order.
            focusOptionList.clear()
            var containsNone = false

            // Focus modes: 0 none, 1 radial, 2 mirrored, 3 linear, 4 gaussian
            items.forEach {
                focusOptionList.add(when (it) {
                    FocusTool.RADIAL -> r(1)
                    FocusTool.MIRRORED -> r(2)
                    FocusTool.LINEAR -> r(3)
                    FocusTool.GAUSSIAN -> r(4)
                    FocusTool.NONE -> {
                        containsNone = true
                        r(0)
                    }
                })
            }

            // NONE is always offered. If it was not configured, it is inserted at the front.
            if (containsNone.not()) {
                focusOptionList.add(0, r(0))
            }
        } catch (ignore: NoClassDefFoundError) {
        }
    }
}
