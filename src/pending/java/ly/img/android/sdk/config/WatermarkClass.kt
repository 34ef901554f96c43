package ly.img.android.sdk.config

import androidx.compose.ui.platform.r2_2
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.WatermarkSettings
import app.state.events.SettingsList

public class WatermarkClass {

    public var watermarkURI: AssetURI? = null

    public var size: Float = 0.2f

    public var inset: Float = 0.05f

    public var alignment: WatermarkAlignment = WatermarkAlignment.TOP_RIGHT

    /**
     * Only acts when watermarkURI is set. Otherwise size, inset and alignment are ignored and the
     * watermark settings are left untouched.
     */
    public fun applyOn(settingsList: SettingsList) {
        val it: WatermarkSettings = settingsList.getSettingsModel(WatermarkSettings::class.java)

        if (watermarkURI != null) {
            val source = ImageSource.create(watermarkURI?.uri)
            val properties = WatermarkSettings.y
            it.u.h(it, properties[0], source)
            // Size is clamped to 0..1 and inset to 0..0.5.
            it.v.h(it, properties[1], r2_2.g(size, 0f, 1f))
            it.w.h(it, properties[2], r2_2.g(inset, 0f, 0.5f))
            // Maps each alignment to the WatermarkSettings constant of the same name, one to one.
            // A new WatermarkAlignment constant needs a branch here.
            it.x.h(it, properties[3], when (alignment) {
                WatermarkAlignment.CENTER -> WatermarkSettings.a_2.CENTER
                WatermarkAlignment.TOP_LEFT -> WatermarkSettings.a_2.TOP_LEFT
                WatermarkAlignment.TOP_RIGHT -> WatermarkSettings.a_2.TOP_RIGHT
                WatermarkAlignment.BOTTOM_LEFT -> WatermarkSettings.a_2.BOTTOM_LEFT
                WatermarkAlignment.BOTTOM_RIGHT -> WatermarkSettings.a_2.BOTTOM_RIGHT
            })
        }
    }
}
