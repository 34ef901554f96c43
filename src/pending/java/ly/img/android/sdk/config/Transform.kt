package ly.img.android.sdk.config

import asset.CaptionsViewModel
import kotlin.concurrent.withLock
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.ui.model.state.UiConfigAspect
import ly.img.android.pesdk.ui.panels.item.l_2
import ly.img.android.pesdk.ui.panels.item.n_2
import ly.img.android.pesdk.ui.panels.item.t0_2
import app.state.events.SettingsList

public class Transform {

    public var items: Array<CropRatio>? = null
    public var showResetButton: Boolean? = null
    public var allowFreeCrop: Boolean? = null

    /**
     * When items is set, the crop list and ratios are rebuilt from scratch. Otherwise only the
     * free-crop and reset entries are removed from the existing list, and only if their flag is
     * explicitly false.
     */
    public fun applyOn(settingsList: SettingsList) {
        @Suppress("TooGenericExceptionCaught")
        try {
            val uiConfigAspect: UiConfigAspect = settingsList[UiConfigAspect::class]
            val crop = settingsList[AssetConfig::class]
                .H(CaptionsViewModel::class.java)
                .apply {
                    // The ratio map is emptied on every call, even when items is null, before any
                    // ratio is added.
                    lock.withLock { map.clear() }
                }
            uiConfigAspect.apply {
                val nativeItems = r

                val items = items
                if (items != null) {
                    nativeItems.clear()

                    // A null flag counts as true, so the reset button is shown unless explicitly
                    // disabled. allowFreeCrop works the same way.
                    if (showResetButton != false) {
                        nativeItems.add(n_2())
                    }

                    if (allowFreeCrop != false) {
                        nativeItems.add(
                            l_2(
                                R.string.pesdk_transform_button_freeCrop,
                                "imgly_crop_free",
                                ImageSource.create(
                                        R.drawable.imgly_icon_custom_crop
                                )
                            )
                        )
                        crop.add(CaptionsViewModel.FREE_CROP)
                    }

                    // Each ratio is keyed as "react_crop_<width>_<height>". A toggleable 16x9 item
                    // registers "react_crop_16_9" and "react_crop_9_16", shown as one toggle
                    // entry.
                    for (item in items) {
                        crop.add(
                            CaptionsViewModel(
                                "react_crop_${item.width}_${item.height}",
                                item.width,
                                item.height
                            )
                        )
                        if (item.toggleable == true) {
                            crop.add(
                                CaptionsViewModel(
                                    "react_crop_${item.height}_${item.width}",
                                    item.height,
                                    item.width
                                )
                            )
                            nativeItems.add(
                                t0_2(
                                    l_2("react_crop_${item.width}_${item.height}", item.name),
                                    l_2("react_crop_${item.height}_${item.width}", item.name)
                                ).apply {
                                    name = item.name
                                }
                            )
                        } else {
                            nativeItems.add(l_2("react_crop_${item.width}_${item.height}", item.name))
                        }
                    }
                } else {
                    if (allowFreeCrop == false) {
                        nativeItems.removeAt(nativeItems.findIndex("imgly_crop_free", false))
                        crop.map.remove("imgly_crop_free")
                    }
                    if (showResetButton == false) {
                        nativeItems.removeAt(nativeItems.findIndex("imgly_crop_reset", false))
                    }
                }
            }
        } catch (ignore: NoClassDefFoundError) {
            return
        }
    }
}
