package ly.img.android.sdk.config

import android.net.Uri
import app.state.events.SettingsList
import editor.EditorType
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.WatermarkSettings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ui.state.ExportFormat
import ui.state.OutputMode

/** A configuration as JavaScript hands it over, read by the loader and applied on a settings list. */
@RunWith(RobolectricTestRunner::class)
class ConfigLoaderTest {

    @Test
    fun theExportAndWatermarkOfAMapReachTheSettings() {
        val export = ConfigLoader.ObjectReader(Export::class.java).readObjectMap(
            mapOf("force" to true, "image" to hashMapOf("format" to "image/png", "quality" to 0.5))
        )
        val watermark = ConfigLoader.ObjectReader(WatermarkClass::class.java).readObjectMap(
            mapOf("watermarkURI" to "file:///mark.png", "size" to 0.3, "alignment" to "bottom-left")
        )
        val settingsList = SettingsList(EditorType.PESDK)
        export.applyOn(settingsList)
        watermark.applyOn(settingsList)

        val save = settingsList.getSettingsModel(PhotoEditorSaveSettings::class.java)
        assertEquals(OutputMode.EXPORT_ALWAYS, save.outputMode)
        assertEquals(ExportFormat.IMAGE_PNG, save.exportFormat)
        assertEquals(50, save.jpegQuality)
        val settings = settingsList.getSettingsModel(WatermarkSettings::class.java)
        val properties = WatermarkSettings.PROPERTY_DESCRIPTORS
        assertEquals(Uri.parse("file:///mark.png"), settings.image.getValue(settings, properties[0])!!.uri)
        assertEquals(0.3f, settings.sizeValue.getValue(settings, properties[1]), 0f)
        assertEquals(WatermarkSettings.Alignment.BOTTOM_LEFT, settings.alignment.getValue(settings, properties[3]))
    }
}
