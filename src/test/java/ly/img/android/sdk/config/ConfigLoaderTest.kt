/*
 * Feeds maps shaped like JavaScript configurations through ConfigLoader, either through
 * readConfiguration or through an ObjectReader for one class, and applies the result on a
 * SettingsList. Each test then reads a settings model from that same list: the StickerLayer snap
 * values, the photo save and watermark settings, the frame UI list and asset config, or the brush
 * options. Snapping writes to static fields of StickerLayer, so that test saves them first and
 * puts them back in a finally block, keeping later tests unaffected.
 */
package ly.img.android.sdk.config

import android.net.Uri
import app.state.events.SettingsList
import core.AppContext
import editor.EditorType
import app.asset.FrameAsset
import frame.Orientation
import frame.TileMode
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.ui.model.state.UiConfigBrush
import ly.img.android.pesdk.ui.model.state.UiConfigFrame
import ly.img.android.pesdk.backend.model.state.WatermarkSettings
import ly.img.android.pesdk.backend.layer.StickerLayer
import ly.img.android.pesdk.ui.panels.item.BaseOption
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ui.state.ExportFormat
import ui.state.OutputMode

/** A configuration as JavaScript hands it over, read by the loader and applied on a settings list. */
@RunWith(RobolectricTestRunner::class)
class ConfigLoaderTest {

    @Test
    fun theSnappingReachesTheStickerLayer() {
        AppContext.context = RuntimeEnvironment.getApplication()
        // Values taken before anything is applied; the finally block restores from them, and the
        // paddings list is ordered top, left, right, bottom.
        val angles = StickerLayer.SORTED_ROTATION_SNAP_POINTS
        val paddings = listOf(StickerLayer.SNAP_PADDING_TOP, StickerLayer.SNAP_PADDING_LEFT,
            StickerLayer.SNAP_PADDING_RIGHT, StickerLayer.SNAP_PADDING_BOTTOM)
        try {
            // snapToRight and snapToBottom are left out of the position map, and snapToLeft is
            // NaN.
            ConfigLoader.readConfiguration(mapOf("snapping" to mapOf(
                "rotation" to mapOf("snapToAngles" to listOf(0.0, 90.0), "threshold" to 5.0),
                "position" to mapOf("snapToTop" to 0.1, "snapToLeft" to Double.NaN)
            ))).applyOn(SettingsList(EditorType.PESDK))

            assertArrayEquals(floatArrayOf(0f, 90f), StickerLayer.SORTED_ROTATION_SNAP_POINTS, 0f)
            // The threshold given as the Double 5.0 arrives as 5f in SNAP_RANGE_IN_DP.
            assertEquals(5f, StickerLayer.SNAP_RANGE_IN_DP, 0f)
            // A padding set is taken, one left out snaps nowhere, a NaN keeps the one before.
            assertEquals(0.1f, StickerLayer.SNAP_PADDING_TOP, 0f)
            assertEquals(Float.NaN, StickerLayer.SNAP_PADDING_RIGHT, 0f)
            assertEquals(paddings[1], StickerLayer.SNAP_PADDING_LEFT, 0f)
        } finally {
            StickerLayer.SORTED_ROTATION_SNAP_POINTS = angles
            // The snap range is reset to the literal 10f, not to a value saved above.
            StickerLayer.SNAP_RANGE_IN_DP = 10f
            StickerLayer.SNAP_PADDING_TOP = paddings[0]
            StickerLayer.SNAP_PADDING_LEFT = paddings[1]
            StickerLayer.SNAP_PADDING_RIGHT = paddings[2]
            StickerLayer.SNAP_PADDING_BOTTOM = paddings[3]
        }
    }

    @Test
    fun theExportAndWatermarkOfAMapReachTheSettings() {
        // force arrives as a Boolean and quality as the Double 0.5; they are checked below as
        // EXPORT_ALWAYS and a JPEG quality of 50, that is 0.5 times 100.
        val export = ConfigLoader.ObjectReader(Export::class.java).readObjectMap(
            mapOf("force" to true, "image" to hashMapOf("format" to "image/png", "quality" to 0.5))
        )
        // size is a fraction given as a Double and alignment a dashed lower-case name; they are
        // checked below as 0.3f and BOTTOM_LEFT.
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
        // The watermark fields are delegates read through getValue with their property
        // descriptors; indexes 0, 1 and 3 are used here for image, size and alignment.
        val properties = WatermarkSettings.PROPERTY_DESCRIPTORS
        assertEquals(Uri.parse("file:///mark.png"), settings.image.getValue(settings, properties[0])!!.uri)
        assertEquals(0.3f, settings.sizeValue.getValue(settings, properties[1]), 0f)
        assertEquals(WatermarkSettings.Alignment.BOTTOM_LEFT, settings.alignment.getValue(settings, properties[3]))
    }

    @Test
    fun aConfiguredFrameIsListedAfterNoneWithItsAssetAndTheOptionsInTheirOrder() {
        // Only the top image group is given, so the overlay's left side is expected to stay null.
        val frame = ConfigLoader.ObjectReader(FrameClass::class.java).readObjectMap(
            mapOf(
                "actions" to listOf("width", "opacity"),
                "items" to listOf(
                    mapOf(
                        "identifier" to "wood", "name" to "Wood", "relativeScale" to 0.2,
                        "layoutMode" to "vertical-inside", "thumbnailURI" to "file:///wood.png",
                        "imageGroups" to mapOf("top" to mapOf("midURI" to "file:///top.png", "midMode" to "stretch"))
                    )
                )
            )
        )
        val settingsList = SettingsList(EditorType.PESDK)
        frame.applyOn(settingsList)

        val ui = settingsList.getSettingsModel(UiConfigFrame::class.java)
        // The none entry comes first, followed by the configured item.
        assertEquals(listOf("imgly_frame_none", "wood"), ui.frameList.map { it.identifier })
        assertEquals("Wood", ui.frameList[1].name)
        // The actions width and opacity are expected as option ids 3 and 4, in the order they were
        // listed.
        assertEquals(listOf(3, 4), ui.optionList.map { it.id })
        // The frame's image data is kept in AssetConfig under the item's identifier, apart from
        // the UI list.
        val asset = settingsList.getSettingsModel(AssetConfig::class.java).getAssets(FrameAsset::class.java).getAsset("wood")!!
        assertEquals(0.2f, asset.scale, 0f)
        assertEquals(Orientation.VerticalInside, asset.overlay!!.orientation)
        assertEquals(TileMode.Stretch, asset.overlay!!.top!!.midMode)
        assertEquals(Uri.parse("file:///top.png"), asset.overlay!!.top!!.mid!!.uri)
        assertEquals(null, asset.overlay!!.left)
    }

    @Test
    fun theBrushActionsGiveTheOptionsOfTheirOwnControls() {
        AppContext.context = RuntimeEnvironment.getApplication()
        // hardness is listed before size, and the option list is expected to keep that order.
        val brush = ConfigLoader.ObjectReader(Brush::class.java).readObjectMap(mapOf("actions" to listOf("hardness", "size")))
        val settingsList = SettingsList(EditorType.PESDK)
        brush.applyOn(settingsList)

        // The brush panel's slider takes id 5 as hardness and id 1 as size.
        val options = settingsList.getSettingsModel(UiConfigBrush::class.java).optionList
        assertEquals(listOf(5, 1), options.map { (it as BaseOption).id })
    }
}
