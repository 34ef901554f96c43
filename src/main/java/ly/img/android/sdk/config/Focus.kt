/*
 * Replaces the focus options with the configured tools, in their given order, mapped to focus mode
 * numbers. A null items array leaves the options untouched. The none mode is always present: when
 * it is not configured, it is inserted at the front.
 */
package ly.img.android.sdk.config

import app.state.events.SettingsList

import ly.img.android.pesdk.ui.model.state.UiConfigFocus
import ly.img.android.pesdk.ui.panels.item.FocusModeItem

class Focus {
    /**
     * List of focus tools.
     */
    var items: Array<FocusTool>? = null

    /**
     * @suppress
     */
    fun applyOn(settingsList: SettingsList): Unit = settingsList.run {
        try {
            val items = items ?: return@run
            val focusConfig = getSettingsModel(UiConfigFocus::class.java)
            val focusOptionList = focusConfig.optionList
            focusOptionList.clear()
            var containsNone = false

            // Focus modes: 0 none, 1 radial, 2 mirrored, 3 linear, 4 gaussian
            items.forEach {
                focusOptionList.add(when (it) {
                    FocusTool.RADIAL -> FocusModeItem(1)
                    FocusTool.MIRRORED -> FocusModeItem(2)
                    FocusTool.LINEAR -> FocusModeItem(3)
                    FocusTool.GAUSSIAN -> FocusModeItem(4)
                    FocusTool.NONE -> {
                        containsNone = true
                        FocusModeItem(0)
                    }
                })
            }

            // For example, [LINEAR, RADIAL] yields modes 0, 3, 1. A configured NONE keeps its
            // listed position, and duplicates are kept as listed.
            if (containsNone.not()) {
                focusOptionList.add(0, FocusModeItem(0))
            }
        } catch (ignore: NoClassDefFoundError) {
        }
    }
}
