/*
 * Writes the watermark image, size, inset and alignment into the watermark settings model, but
 * only when a watermark URI is set. With no URI, none of the four values is written. Each value is
 * stored through a property delegate paired with one entry of PROPERTY_DESCRIPTORS: index 0 with
 * the image, 1 with size, 2 with inset and 3 with alignment.
 */
package ly.img.android.sdk.config

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.WatermarkSettings
import app.state.events.SettingsList

public class WatermarkClass {

    public var watermarkURI: AssetURI? = null

    /**
     * Defaults are a size of 0.2 and an inset of 0.05. Both are clamped when applied, so 1.5
     * becomes 1 and an inset of -0.1 becomes 0.
     */
    public var size: Float = 0.2f

    public var inset: Float = 0.05f

    public var alignment: WatermarkAlignment = WatermarkAlignment.TOP_RIGHT

    public fun applyOn(settingsList: SettingsList) {
        val it: WatermarkSettings = settingsList.getSettingsModel(WatermarkSettings::class.java)

        if (watermarkURI != null) {
            // The null check above cannot smart-cast a mutable property, so `!!` reads it again.
            val source = ImageSource.create(watermarkURI!!.uri)
            val properties = WatermarkSettings.PROPERTY_DESCRIPTORS
            it.image.setValue(it, properties[0], source)
            // Size is clamped to 0..1 and inset to 0..0.5.
            it.sizeValue.setValue(it, properties[1], size.coerceIn(0f, 1f))
            it.insetValue.setValue(it, properties[2], inset.coerceIn(0f, 0.5f))
            // Each config alignment maps to the settings constant of the same name.
            it.alignment.setValue(it, properties[3], when (alignment) {
                WatermarkAlignment.CENTER -> WatermarkSettings.Alignment.CENTER
                WatermarkAlignment.TOP_LEFT -> WatermarkSettings.Alignment.TOP_LEFT
                WatermarkAlignment.TOP_RIGHT -> WatermarkSettings.Alignment.TOP_RIGHT
                WatermarkAlignment.BOTTOM_LEFT -> WatermarkSettings.Alignment.BOTTOM_LEFT
                WatermarkAlignment.BOTTOM_RIGHT -> WatermarkSettings.Alignment.BOTTOM_RIGHT
            })
        }
    }
}
