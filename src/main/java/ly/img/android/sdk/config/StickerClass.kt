/*
 * Turns this sticker configuration into editor settings: the color palette, per-sticker option
 * buttons, canvas quick options and the category list in UiConfigSticker, plus sticker assets in
 * AssetConfig and a default tint variant stored on StickerAsset. applyOn reads each nullable field
 * in turn, and a null field leaves that part of the settings as it was, except categories, where
 * null installs the built-in list. A missing identifier or sticker URI throws a RuntimeException,
 * which escapes after earlier sections have already been written. A NoClassDefFoundError instead
 * ends the method silently at whatever step it was reached.
 */
package ly.img.android.sdk.config

import app.asset.StickerAsset
import asset.ColorAsset as ColorValue

import android.net.Uri
import android.util.Log

import app.state.events.SettingsList

import editor.EditorType

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.ui.model.state.UiConfigSticker
import ly.img.android.pesdk.ui.panels.item.PanelItem
import ly.img.android.pesdk.ui.panels.item.PersonalStickerAddItem
import ly.img.android.pesdk.ui.panels.item.QuickOptionItem
import ly.img.android.pesdk.ui.panels.item.SpacerItem
import ly.img.android.pesdk.ui.panels.item.FolderItem
import ly.img.android.pesdk.ui.panels.item.StickerColorItem
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.BaseColorItem
import ly.img.android.pesdk.ui.panels.item.PipetteColorItem
import ly.img.android.pesdk.ui.panels.item.DisabledQuickOptionItem
import ly.img.android.pesdk.ui.panels.item.StickerItem
import ly.img.android.pesdk.ui.panels.item.RemoveBackgroundItem
import ly.img.android.pesdk.utils.DataSourceArrayList

import ly.img.android.pesdk.ui.utils.DataSourceIdItemList as AssetItemList

/**
 * Configure the behavior of the sticker feature.
 */
class StickerClass {

    /**
     * Only true adds the add-personal-sticker entry at the head of the sticker list; null and
     * false behave the same.
     */
    var personalStickers: Boolean? = null

    /**
     * When set, overwrites StickerAsset.defaultVariant, a value held on StickerAsset itself rather
     * than in the settings list passed to applyOn.
     */
    var defaultPersonalStickerTintMode: TintMode? = null

    var colors: Array<ColorPalette>? = null

    /**
     * Buttons are added in this array's order, and a repeated action adds its buttons again.
     */
    var actions: Array<StickerAction>? = null

    /**
     * Only membership is checked, so the button order is fixed by applyOn rather than by this
     * array, and duplicates add nothing.
     */
    var canvasActions: Array<StickerCanvasAction>? = null

    /**
     * Null keeps the built-in list; a non-null array, even an empty one, replaces the current
     * sticker list.
     */
    var categories: Array<StickerCategoryClass>? = null

    /**
     * Runs the sections in a fixed order: colors, default tint, actions, canvas actions,
     * categories. The catch covers only NoClassDefFoundError, so RuntimeExceptions reach the
     * caller, and sections that already ran keep their changes.
     */
    fun applyOn(settingsList: SettingsList) {
        try {
            // The built-in categories and stickers to look identifiers up in and to fall back
            // to. The default sticker packs (the emoticons, the animated stickers and the extra
            // category) are not in the build (see the README), so both lists stay empty.
            val categoryItems = AssetItemList<PanelItem>()
            val defaultItems = AssetItemList<PanelItem>()

            // Existing sticker items, looked up by identifier so that a configured item can update
            // one instead of being rebuilt; it is created empty here.
            val stickerItemList = AssetItemList<PanelItem>()

            // The single UI model that the palette, option, quick option and sticker list sections
            // all write into.
            val stickerUi = settingsList.getSettingsModel(UiConfigSticker::class.java)

            // A configured palette replaces the existing list. The PipetteColorItem entry always stays first,
            // ahead of the configured colors in their given order. A palette without a color value
            // throws after the list has already been cleared.
            colors?.let { colorPalettes ->
                stickerUi.stickerColorList.apply {
                    clear()
                    add(PipetteColorItem())
                    for (colorPalette in colorPalettes) {
                        add(
                            BaseColorItem(
                                colorPalette.name,
                                ColorValue(
                                    colorPalette.color?.value
                                        ?: throw RuntimeException("Sticker color value is not defined")
                                ))
                        )
                    }
                }
            }

            // Maps the tint mode to the numeric variant StickerAsset uses. For example, COLORIZED
            // becomes 3. This uses the same table as the per-sticker mapping further down.
            defaultPersonalStickerTintMode?.let { tintModeObj: TintMode ->
                StickerAsset.defaultVariant =
                    when (tintModeObj) {
                        TintMode.NONE -> 1
                        TintMode.SOLID -> 2
                        TintMode.COLORIZED -> 3
                        TintMode.ADJUSTMENTS -> 4
                    }
            }

            actions?.let { actionsArray: Array<StickerAction> ->
                stickerUi.optionList.apply {
                    // Clearing first means the configured actions fully replace the previous
                    // option buttons; an empty array leaves no options.
                    clear()
                    for (action in actionsArray) {
                        // Actions without a branch here fall to the empty else and add no button.
                        when (action) {
                            StickerAction.COLOR -> {
                                // COLOR yields two color buttons, variant 2 before variant 1.
                                add(StickerColorItem(2))
                                add(StickerColorItem(1))
                            }
                            StickerAction.REPLACE -> this.add(OptionItem(14))
                            StickerAction.STRAIGHTEN -> this.add(OptionItem(5))
                            StickerAction.CONTRAST -> this.add(OptionItem(10))
                            StickerAction.SATURATION -> this.add(OptionItem(11))
                            StickerAction.BRIGHTNESS -> this.add(OptionItem(12))
                            StickerAction.OPACITY -> this.add(OptionItem(13))
                            StickerAction.REMOVE_BACKGROUND -> this.add(RemoveBackgroundItem())
                            StickerAction.DURATION -> this.add(OptionItem(16))
                            else -> {
                            }
                        }
                    }
                }
            }

            canvasActions?.let { canvasActionsArray: Array<StickerCanvasAction> ->
                stickerUi.quickOptionList.apply {
                    // Builds three groups in fixed order, add/delete, flip/front and undo/redo,
                    // and keeps empty groups as empty lists. For example, canvasActions [REDO,
                    // DELETE] gives [[delete], [], [redo]]. Spacing between the groups is left to
                    // fillWithSpacers.
                    SpacerItem.ItemListBuilder.fillWithSpacers(
                        @Suppress("UNCHECKED_CAST")
                        (this as DataSourceArrayList<Any>),
                        listOfNotNull(
                            listOfNotNull(
                                QuickOptionItem(
                                    0,
                                    R.string.pesdk_sticker_button_add,
                                    ImageSource.create(R.drawable.imgly_icon_add)
                                ).takeIf { StickerCanvasAction.ADD in canvasActionsArray },
                                QuickOptionItem(
                                    7,
                                    R.string.pesdk_sticker_button_delete,
                                    ImageSource.create(R.drawable.imgly_icon_delete)
                                ).takeIf { StickerCanvasAction.DELETE in canvasActionsArray },
                            ),
                            listOfNotNull(
                                QuickOptionItem(
                                    3,
                                    R.string.pesdk_sticker_button_flipH,
                                    ImageSource.create(R.drawable.imgly_icon_horizontal_flip)
                                ).takeIf { StickerCanvasAction.FLIP in canvasActionsArray },
                                QuickOptionItem(
                                    6,
                                    R.string.pesdk_sticker_button_bringToFront,
                                    ImageSource.create(R.drawable.imgly_icon_to_front)
                                ).takeIf { StickerCanvasAction.BRINGTOFRONT in canvasActionsArray },
                            ),
                            listOfNotNull(
                                DisabledQuickOptionItem(
                                    9,
                                    R.drawable.imgly_icon_undo
                                ).takeIf { StickerCanvasAction.UNDO in canvasActionsArray },
                                DisabledQuickOptionItem(
                                    8,
                                    R.drawable.imgly_icon_redo
                                ).takeIf { StickerCanvasAction.REDO in canvasActionsArray },
                            )
                        ))
                }

            }

            if (categories == null) {
                // Copies the defaults into a fresh list, so inserting the personal item at index 0
                // does not change defaultItems.
                val uiStickerList = ArrayList(defaultItems)
                if (personalStickers == true) {
                    uiStickerList.add(0, PersonalStickerAddItem())
                }
                stickerUi.setStickerListsValue(uiStickerList)
            } else {
                // Unlike the null case, the current list object is cleared and refilled in place,
                // and personal stickers go first.
                val uiStickerList = stickerUi.stickerListsValue
                uiStickerList.clear()
                if (personalStickers == true) {
                    uiStickerList.add(PersonalStickerAddItem())
                }
                val stickerAssetConfig = settingsList.getSettingsModel(AssetConfig::class.java)
                // The loop keeps the configured category order in the resulting list.
                for (category in categories!!) {
                    val categoryId = category.identifier
                        ?: throw RuntimeException("Sticker category must have an identifier")
                    // Built-in category with the same identifier, or null. It feeds the provider,
                    // the thumbnail and name fallbacks, and the reuse branch below.
                    val stickerCategoryItem: PanelItem? = categoryItems.findById(categoryId, true)
                    // The provider runs before the items are processed and gets null when there is
                    // no built-in match.
                    category.provider?.applyOn(settingsList, stickerCategoryItem)
                    // There are three cases. A category with items becomes a new FolderItem. Without
                    // items and with no built-in match, it is logged and skipped. Without items
                    // and with a built-in match, the built-in category is reused with its name and
                    // thumbnail overridden.
                    if (category.items != null) {
                        val stickerCategoryItems = category.items!!
                        // Sized for the configured items, since each item adds exactly one
                        // StickerItem or throws.
                        val array1 = ArrayList<StickerItem>(stickerCategoryItems.size)
                        for (stickerClass in stickerCategoryItems) {
                            val itemId = stickerClass.identifier
                                ?: throw RuntimeException("Sticker item must have an identifier")
                            // A match gets only its name and thumbnail overridden, and only for
                            // values that are set; its sticker source stays as it was.
                            val existingItem: PanelItem? = stickerItemList.findById(itemId, false)
                            if (existingItem != null) {
                                stickerClass.name?.let { stickerClassName: String ->
                                    existingItem.name = stickerClassName
                                }
                                stickerClass.thumbnailURI?.uri?.let { uri: Uri ->
                                    existingItem.setThumbnailSource(ImageSource.create(uri))
                                }
                            }
                            // An existing item that is not a StickerItem counts as absent, so it is
                            // rebuilt from stickerURI.
                            var item = existingItem as? StickerItem
                            // Only a missing or non-StickerItem entry registers a new asset, so a
                            // stickerURI on a matched StickerItem is ignored.
                            if (item == null) {
                                val imageSource: ImageSource? =
                                    stickerClass.stickerURI?.uri?.let {
                                        ImageSource.create(it)
                                    }
                                if (imageSource != null) {
                                    // Registers the sticker image under the same identifier as the
                                    // panel item, which lets the item resolve to this asset.
                                    stickerAssetConfig.addAsset(
                                        StickerAsset(
                                            itemId, imageSource, when (stickerClass.tintMode) {
                                                // A sticker without its own tint mode maps to 1, the
                                                // same as NONE; defaultPersonalStickerTintMode has
                                                // no effect here.
                                                null, TintMode.NONE -> 1
                                                TintMode.SOLID -> 2
                                                TintMode.COLORIZED -> 3
                                                TintMode.ADJUSTMENTS -> 4
                                            }
                                        )
                                    )
                                    val imageSource2: ImageSource? =
                                        (stickerClass.thumbnailURI?.uri?.let { uri: Uri ->
                                            ImageSource.create(uri)
                                        })
                                    // The thumbnail falls back to the sticker image itself,
                                    // created as a second ImageSource from stickerURI.
                                    val thumbnailSource: ImageSource? = imageSource2
                                        ?: stickerClass.stickerURI?.uri?.let {
                                            ImageSource.create(it)
                                        }
                                    item = StickerItem(
                                        itemId,
                                        stickerClass.name,
                                        thumbnailSource
                                    )
                                } else {
                                    // Throwing here leaves earlier assets already added to
                                    // AssetConfig and the sticker list partly rebuilt.
                                    throw RuntimeException("Sticker stickerURI is missing")
                                }
                            }
                            array1.add(item)
                        }
                        // Fallback order: category thumbnail, built-in category thumbnail, first
                        // item with a thumbnailURI, broken-file icon. For example, no category
                        // thumbnail, no built-in match, items [A without thumbnail, B with b]
                        // gives b. Items' stickerURIs are never used here.
                        val imageSource3: ImageSource? =
                            (category.thumbnailURI?.uri?.let { uri: Uri ->
                                ImageSource.create(uri)
                            })
                                ?: stickerCategoryItem?.thumbnailSource ?: ((
                                        category.items?.firstNotNullOfOrNull { it.thumbnailURI?.uri }
                                    )?.let { ImageSource.create(it) }
                                    ?: ImageSource.create(R.drawable.imgly_broken_or_missing_file))

                        // The name falls back to the built-in name and is null when neither is
                        // set.
                        val ret = FolderItem(
                            categoryId,
                            category.name ?: stickerCategoryItem?.name,
                            imageSource3,
                            array1
                        )
                        uiStickerList.add(ret)
                    } else if (stickerCategoryItem == null) {
                        // A category with neither items nor a built-in match is only logged and
                        // left out of the list.
                        Log.i(
                            "ConfigLoader",
                            "Does not found sticker category with id " + categoryId
                        )
                    } else {
                        // Reuses the built-in category object itself, so its thumbnail and name
                        // change in place before it is added.
                        category.thumbnailURI?.uri?.let { uri: Uri ->
                            stickerCategoryItem.setThumbnailSource(
                                ImageSource.create(
                                    uri
                                )
                            )
                        }
                        val name = category.name
                        name?.let { categoryName: String ->
                            stickerCategoryItem.name = categoryName
                        }
                        uiStickerList.add(stickerCategoryItem)
                    }
                }
            }
        } catch (e: NoClassDefFoundError) {
        }
    }
}
