/*
 * Applies a frame configuration to an editor settings list: actions rebuilds the frame tool's
 * option buttons, and items rebuilds the list of selectable frames, registering a FrameAsset for
 * each identifier not already found. Both arrays are read only when applyOn runs, so they must be
 * set first. A null actions leaves the options unchanged, while a null items installs the default
 * asset list.
 */
package ly.img.android.sdk.config

import app.asset.FrameAsset

import app.state.events.SettingsList

import ly.img.android.pesdk.ui.utils.DataSourceIdItemList as AssetItemList

import frame.FrameDesign as FrameConfig

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.ui.model.state.UiConfigFrame
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.ui.panels.item.FrameItem as FramePanelItem
import ly.img.android.pesdk.ui.panels.item.PlainOptionItem

/**
 * @suppress
 */
internal class FrameClass {
    /**
     * Any NoClassDefFoundError thrown inside ends the method silently and keeps whatever changes
     * were already made; a RuntimeException for a bad item is not caught and reaches the caller.
     */
    fun applyOn(settingsList: SettingsList) {
        try {
            // Starts from the default frame assets. The default frame pack is not in the build
            // (see the README), so the list stays empty and only configured items are found.
            val assetStorage = AssetItemList<FramePanelItem>()
            val config = settingsList.getSettingsModel(AssetConfig::class.java)
            val frame = settingsList.getSettingsModel(UiConfigFrame::class.java)

            // A non-null array, even an empty one, clears the existing options first; the new
            // options follow the array's order, and duplicates are kept.
            actions?.also { actions ->
                frame.optionList.also { optionList ->
                    optionList.clear()
                    actions.forEach {
                        optionList.add(
                            when (it) {
                                FrameAction.OPACITY -> {
                                    PlainOptionItem(
                                        4,
                                        R.string.pesdk_frame_button_opacity,
                                        ImageSource.create(R.drawable.imgly_icon_tool_overlay)
                                    )
                                }
                                FrameAction.REPLACE -> {
                                    PlainOptionItem(
                                        5,
                                        R.string.pesdk_frame_button_replace,
                                        ImageSource.create(R.drawable.imgly_icon_tool_sticker)
                                    )
                                }
                                FrameAction.WIDTH -> {
                                    PlainOptionItem(
                                        3,
                                        R.string.pesdk_frame_button_width,
                                        ImageSource.create(R.drawable.imgly_icon_option_align_resize)
                                    )
                                }
                            }
                        )
                    }
                }
            }

            // A null items skips this block, and the Elvis branch at the end assigns assetStorage
            // to frameList instead.
            items?.also { items ->
                frame.frameList.also { frameList ->
                    frameList.clear()

                    // The no-frame entry is always added first, so an empty items array yields a
                    // list that holds only this entry.
                    frameList.add(
                        FramePanelItem(
                            R.string.pesdk_frame_button_none,
                            "imgly_frame_none",
                            (ImageSource.create(R.drawable.imgly_icon_option_frame_none))
                        )
                    )

                    // A missing identifier throws before anything is added for that item, but
                    // items processed earlier stay in frameList and config.
                    items.forEach { frameItem ->
                        val identifier = frameItem.identifier
                            ?: throw RuntimeException("Frame item must have an identifier")
                        val frameConfigItem = assetStorage.findById(identifier, true)
                        // For an unknown identifier, a FrameAsset is registered in config before
                        // its panel item is added. Each of the four sides is passed through its
                        // native value and may be null, but imageGroups itself must be present.
                        if (frameConfigItem == null) {
                            val m = frameItem.imageGroups
                                ?: throw RuntimeException("Frame image groups must be non null")

                            val nTop = m.top
                            val nLeft = m.left
                            val nRight = m.right
                            val nBottom = m.bottom

                            config.addAsset(
                                FrameAsset(
                                    identifier,
                                    FrameConfig(
                                        frameItem.layoutMode.native,
                                        nTop?.native,
                                        nLeft?.native,
                                        nRight?.native,
                                        nBottom?.native
                                    ),
                                    frameItem.relativeScale,
                                    false
                                )
                            )

                            // The thumbnail is null when thumbnailURI is null, and name is passed
                            // as given, possibly null.
                            frameList.add(
                                FramePanelItem(
                                    identifier,
                                    frameItem.name,
                                    frameItem.thumbnailURI?.let { ImageSource.create(it.uri) }
                                )
                            )
                        } else {
                            // For an existing item, name and thumbnail are overwritten only when
                            // supplied, and no asset is registered, so the item's layout, sides
                            // and relativeScale are not used.
                            frameConfigItem.also {item ->
                                frameItem.name?.also { item.name = it }
                                frameItem.thumbnailURI?.uri?.also { uri ->
                                    item.setThumbnailSource(ImageSource.create(uri))
                                }
                            }
                            frameList.add(frameConfigItem)
                        }
                    }
                }
            } ?: run { frame.frameList = assetStorage }
        } catch (e: NoClassDefFoundError) {
        }
    }

    /**
     * @suppress
     */
    public var items: Array<FrameItem>? = null

    /**
     * @suppress
     */
    public var actions: Array<FrameAction>? = null
}
