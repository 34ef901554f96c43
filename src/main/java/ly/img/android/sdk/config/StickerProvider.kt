package ly.img.android.sdk.config

import app.state.events.SettingsList
import ly.img.android.pesdk.giphy.model.state.GiphySettings
import ly.img.android.pesdk.ui.panels.item.PanelItem

/**
 * The provider of a sticker category whose stickers come from a service: the key it is given goes
 * to GiphySettings, which the GIPHY sticker tab reads.
 */
class StickerProvider {
    var apiKey: String? = null

    fun applyOn(settingsList: SettingsList, category: PanelItem?) {
        apiKey?.let { settingsList.getSettingsModel(GiphySettings::class.java).apiKey = it }
    }
}
