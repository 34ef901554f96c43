/*
 * Applies crop settings to a settings list. When `items` is set, it rebuilds both the aspect asset
 * collection and the crop panel's item list from nothing. It adds the optional reset and free-crop
 * entries first, then one or two entries for each ratio. When `items` is null, it only takes the
 * free-crop and reset entries out of what is already there. Each ratio's asset and panel item
 * share an identifier built from width and height, and that identifier is how the panel items
 * point to the registered aspects.
 */
package ly.img.android.sdk.config

import asset.AspectAsset
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.ui.model.state.UiConfigAspect
import ly.img.android.pesdk.ui.panels.item.CropItem
import ly.img.android.pesdk.ui.panels.item.ResetCropItem
import ly.img.android.pesdk.ui.panels.item.ToggleAspectItem
import app.state.events.SettingsList

public class Transform {

    /**
     * When null, the existing ratios stay and only the two flags below are applied; when set, the
     * list replaces all current ratios.
     */
    public var items: Array<CropRatio>? = null
    /**
     * In the rebuild branch, null counts as true, and only an explicit false leaves the entry out.
     */
    public var showResetButton: Boolean? = null
    public var allowFreeCrop: Boolean? = null

    public fun applyOn(settingsList: SettingsList) {
        @Suppress("TooGenericExceptionCaught")
        try {
            val uiConfigAspect: UiConfigAspect = settingsList.getSettingsModel(UiConfigAspect::class)
            val crop = settingsList.getSettingsModel(AssetConfig::class)
                .getAssets(AspectAsset::class.java)
                .apply {
                    // The ratio map is emptied only when items is set, before any ratio is added.
                    if (this@Transform.items != null) clear()
                }
            uiConfigAspect.apply {
                val nativeItems = aspectItems

                // A local copy gives the null check a stable value for the loop below.
                val items = items
                if (items != null) {
                    nativeItems.clear()

                    // Adding the reset item before any ratio puts it at the front of the panel
                    // list.
                    if (showResetButton != false) {
                        nativeItems.add(ResetCropItem())
                    }

                    if (allowFreeCrop != false) {
                        nativeItems.add(
                            CropItem(
                                R.string.pesdk_transform_button_freeCrop,
                                "imgly_crop_free",
                                ImageSource.create(
                                        R.drawable.imgly_icon_custom_crop
                                )
                            )
                        )
                        // The free-crop asset is registered next to the panel item that uses the
                        // `imgly_crop_free` identifier.
                        crop.addAsset(AspectAsset.FREE_CROP)
                    }

                    // Example: a toggleable 16 by 9 item registers `react_crop_16_9` and
                    // `react_crop_9_16` and adds one toggle item that switches between them; if it
                    // is not toggleable, only `react_crop_16_9` is registered and added.
                    for (item in items) {
                        crop.addAsset(
                            AspectAsset(
                                "react_crop_${item.width}_${item.height}",
                                item.width,
                                item.height
                            )
                        )
                        // A null `toggleable` value is treated as not toggleable.
                        if (item.toggleable == true) {
                            crop.addAsset(
                                AspectAsset(
                                    "react_crop_${item.height}_${item.width}",
                                    item.height,
                                    item.width
                                )
                            )
                            nativeItems.add(
                                ToggleAspectItem(
                                    CropItem("react_crop_${item.width}_${item.height}", item.name),
                                    CropItem("react_crop_${item.height}_${item.width}", item.name)
                                ).apply {
                                    name = item.name
                                }
                            )
                        } else {
                            nativeItems.add(CropItem("react_crop_${item.width}_${item.height}", item.name))
                        }
                    }
                } else {
                    if (allowFreeCrop == false) {
                        // The free-crop entry is removed from both the panel list and the asset
                        // collection, by its identifier.
                        nativeItems.removeAt(nativeItems.indexOfId("imgly_crop_free", false))
                        crop.remove("imgly_crop_free")
                    }
                    if (showResetButton == false) {
                        // Reset has only a panel item and no asset, so only the list is touched.
                        nativeItems.removeAt(nativeItems.indexOfId("imgly_crop_reset", false))
                    }
                }
            }
        } catch (ignore: NoClassDefFoundError) {
            // Changes made before the error stay in place; the rest is skipped without any report.
            return
        }
    }
}
