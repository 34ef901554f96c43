/*
 * Holds brush options read from configuration and pushes them into the editor's brush state
 * through applyOn. The method fetches UiConfigBrush from the given SettingsList. Wherever the
 * matching field is set, it replaces that model's option, quick option and color lists and its
 * hardness and size limits. It then writes the default hardness and size into BrushSettings. Every
 * field is optional, so callers set only what they want changed before calling applyOn; a
 * NoClassDefFoundError from the brush classes is swallowed rather than failing the whole
 * configuration.
 */
package ly.img.android.sdk.config

import asset.ColorAsset
import app.state.events.SettingsList
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.BrushSettings
import ly.img.android.pesdk.ui.model.state.UiConfigBrush
import ly.img.android.pesdk.ui.panels.item.BaseColorItem
import ly.img.android.pesdk.ui.panels.item.BrushColorItem
import ly.img.android.pesdk.ui.panels.item.DisabledQuickOptionItem
import ly.img.android.pesdk.ui.panels.item.OptionItem2
import ly.img.android.pesdk.ui.panels.item.PipetteColorItem
import ly.img.android.pesdk.ui.panels.item.QuickOptionItem
import ly.img.android.pesdk.ui.panels.item.SpacerItem
import ly.img.android.pesdk.utils.DataSourceArrayList

class Brush {

    /**
     * Each non-null field below overrides the matching editor setting in applyOn; a null field
     * leaves that setting as it was.
     */
    var actions: Array<BrushAction>? = null
    var canvasActions: Array<BrushCanvasAction>? = null
    var defaultColor: Color? = null
    var colors: Array<ColorPalette>? = null
    var minimumHardness: Float? = null
    var maximumHardness: Float? = null
    var minimumSize: Float? = null
    var maximumSize: Float? = null
    var defaultHardness: Float? = null
    var defaultSize: Float? = null

    fun applyOn(settingsList: SettingsList) {

        try {
            val uiConfigBrush = settingsList.getSettingsModel(UiConfigBrush::class.java)

            actions?.let { actions ->
                uiConfigBrush.optionList.clear()
                actions.forEach {
                    uiConfigBrush.optionList.add(
                        when (it) {
                            // The color item is bound to the current brush color held in
                            // BrushSettings.
                            BrushAction.COLOR -> BrushColorItem(settingsList.getSettingsModel(BrushSettings::class.java).brushColor)
                            BrushAction.SIZE -> OptionItem2(
                                1,
                                R.string.pesdk_brush_button_size,
                                ImageSource.create(
                                    R.drawable.imgly_icon_option_align_resize
                                )
                            )
                            BrushAction.HARDNESS -> OptionItem2(
                                5,
                                R.string.pesdk_brush_button_hardness,
                                ImageSource.create(
                                    R.drawable.imgly_icon_option_hardness
                                )
                            )
                        }
                    )
                }
            }

            // Quick options always come out as delete, then bring to front, then undo and redo,
            // whatever the order of the array; an action missing from the array drops its item and
            // can leave its group empty.
            canvasActions?.let { actions ->
                uiConfigBrush.quickOptionList.clear()

                // groups of quick options, separated by spacers
                SpacerItem.ItemListBuilder.fillWithSpacers(
                    @Suppress("UNCHECKED_CAST")
                    (uiConfigBrush.quickOptionList as DataSourceArrayList<Any>),
                    listOfNotNull(
                        listOfNotNull(
                            QuickOptionItem(
                                7,
                                R.string.pesdk_brush_button_delete,
                                ImageSource.create(
                                    R.drawable.imgly_icon_delete
                                )
                            ).takeIf {
                                BrushCanvasAction.DELETE in actions
                            }),
                        listOfNotNull(
                            QuickOptionItem(
                                6,
                                R.string.pesdk_brush_button_bringToFront,
                                ImageSource.create(
                                    R.drawable.imgly_icon_to_front
                                )
                            ).takeIf {
                                BrushCanvasAction.BRINGTOFRONT in actions
                            }),
                        listOfNotNull(
                            DisabledQuickOptionItem(
                                3,
                                R.drawable.imgly_icon_undo
                            ).takeIf {
                                BrushCanvasAction.UNDO in actions
                            },
                            DisabledQuickOptionItem(
                                2,
                                R.drawable.imgly_icon_redo
                            ).takeIf {
                                BrushCanvasAction.REDO in actions
                            })
                    )
                )
            }

            // Color.value is a non-null Int, so any non-null defaultColor is applied.
            defaultColor?.value?.let { uiConfigBrush.defaultBrushColor = it }
            colors?.let { colors ->
                uiConfigBrush.colorList.apply {
                    // The pipette item always comes first, followed by the palette colors in array
                    // order.
                    clear()
                    add(
                        PipetteColorItem()
                    )
                    colors.forEach {
                        add(
                            BaseColorItem(
                                it.name,
                                ColorAsset(it.color?.value
                                    ?: throw RuntimeException("Sticker color value is not defined"))
                            )
                        )
                    }
                }

            }

            // Each limit is copied only when set, independently of the others.
            minimumHardness?.let { uiConfigBrush.minimumHardness = it }
            maximumHardness?.let { uiConfigBrush.maximumHardness = it }
            minimumSize?.let { uiConfigBrush.minimumSize = it }
            maximumSize?.let { uiConfigBrush.maximumSize = it }

        } catch (t: NoClassDefFoundError) {
            // ignored when the brush UI classes are not available
        }

        // Kept in its own try block so that a missing UI class still lets the default hardness and
        // size reach BrushSettings.
        try {
            val brushSettings = settingsList.getSettingsModel(BrushSettings::class.java)
            defaultHardness?.let { brushSettings.brushHardness = (it) }
            // brushSize takes a Double, so the configured Float is widened before assignment.
            defaultSize?.let { brushSettings.brushSize = it.toDouble() }
        } catch (t: NoClassDefFoundError) {
            // ignored when the brush settings classes are not available
        }
    }

}
