package ly.img.android.sdk.config

import app.state.events.SettingsList

/**
 * The audio overlay tool's part of a configuration. The configuration names none of the tool's options, so
 * applying it leaves the tool's settings as they are.
 */
class AudioClass {
    fun applyOn(settingsList: SettingsList) {
    }
}
