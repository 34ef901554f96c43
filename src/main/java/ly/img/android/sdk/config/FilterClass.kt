/*
 * Rebuilds the editor's filter list from the configured categories. Without categories, the list
 * is replaced by a snapshot of the defaults. With categories, it is cleared and refilled: a none
 * item comes first, then each category's filters, either inside a folder or flattened inline. New
 * filters are built from a LUT image or a light/dark color pair and registered in AssetConfig. A
 * category without items reuses the matching default category, if there is one.
 */
package ly.img.android.sdk.config

import android.util.Log

import ly.img.android.pesdk.ui.utils.DataSourceIdItemList as AssetItemList
import app.filter.BaseFilter
import app.filter.ColorLutFilter
import app.filter.PairedFilter
import app.state.events.SettingsList

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.ui.model.state.UiConfigFilter
import ly.img.android.pesdk.ui.panels.item.FilterItem
import ly.img.android.pesdk.ui.panels.item.FolderItem
import ly.img.android.pesdk.ui.panels.item.PanelItem

class FilterClass {
    /**
     * List of filter categories.
     */
    var categories: Array<FilterCategoryClass>? = null

    /**
     * When true, filter items are listed without their categories.
     */
    var flattenCategories: Boolean? = null

    /**
     * @suppress
     */
    fun applyOn(settingsList: SettingsList): Unit = settingsList.run {
        // Snapshots of the default lists are taken before filterItems is cleared. They serve as
        // the fallback and as the lookup source for known identifiers. The default filter pack
        // is not in the build (see the README), so both stay empty.
        val oldFilterItems = AssetItemList<PanelItem>()

        val oldAllFilterItems = AssetItemList<PanelItem>()

        try {
            val filterItems = getSettingsModel(UiConfigFilter::class.java).filterItems
            val categories = categories

            if (categories == null) {
                // flattenCategories picks the flat snapshot or the categorized one; null counts as
                // false.
                filterItems.setItems(if (flattenCategories == true) oldAllFilterItems else oldFilterItems)
                return@run
            }

            val assetConfig = getSettingsModel(AssetConfig::class.java)
            filterItems.clear()
            filterItems.add(FilterItem("imgly_filter_none", R.string.pesdk_filter_asset_none))

            // A category without an id throws, leaving filterItems cleared and only partly
            // refilled.
            categories.forEach categories@{ filterCategory ->
                val categoryIdentifier = filterCategory.identifier
                    ?: throw RuntimeException("Filter category must have an id")
                // The default category is matched by id only; it supplies name and thumbnail
                // fallbacks, or is reused when the category lists no items.
                val oldFilterCategory = oldFilterItems.findById(categoryIdentifier, true)

                filterCategory.items?.map { filterItem ->
                    val filterIdentifier = filterItem.identifier
                        ?: throw RuntimeException("The identifier of a filter is NOT optional")
                    val foundFilter = oldAllFilterItems.findById(filterIdentifier, false)

                    // A known filter is reused as it is, renamed only when the config gives a
                    // name, and no asset is registered for it.
                    if (foundFilter != null) {
                        filterItem.name?.let { foundFilter.name = it }
                        return@map foundFilter
                    }

                    // Source priority is the LUT URI first, then the color pair, else
                    // BaseFilter.NONE with an error log; tile counts pass straight to the LUT
                    // filter.
                    val filter = filterItem.lutURI?.uri?.let { uri ->
                        ColorLutFilter(
                            filterIdentifier,
                            ImageSource.create(uri),
                            filterItem.verticalTileCount,
                            filterItem.horizontalTileCount
                        )
                    } ?: if (filterItem.lightColor != null) {
                        // Setting lightColor requires darkColor as well, since the non-null
                        // assertion throws otherwise.
                        val backgroundLight = filterItem.lightColor!!.value
                        val backgroundDark = filterItem.darkColor!!.value
                        PairedFilter(filterIdentifier, backgroundLight, backgroundDark)
                    } else {
                        Log.e("ConfigLoader", "${filterIdentifier}Did not found filter item with id ")
                        BaseFilter.NONE
                    }
                    // Every newly built filter is registered, BaseFilter.NONE included, and its
                    // list item takes the configured id and name.
                    assetConfig.addAsset(filter)
                    FilterItem(filterIdentifier, filterItem.name)
                }?.let { list ->
                    if (flattenCategories == true) {
                        filterItems.addAll(list)
                    } else {
                        // The folder name falls back from the config to the default category and
                        // then to an empty string. The thumbnail falls back from the config URI to
                        // the default's thumbnail and then to a broken-file drawable.
                        filterItems.add(FolderItem(
                            categoryIdentifier,
                            filterCategory.name
                                ?: oldFilterCategory?.name
                                ?: "",
                            filterCategory.thumbnailURI?.uri?.let { ImageSource.create(it) }
                                ?: oldFilterCategory?.thumbnailSource
                                ?: ImageSource.create(R.drawable.imgly_broken_or_missing_file),
                            ArrayList(list))
                        )
                    }
                } ?: run {
                    // Reached only when items is null; an empty items array takes the branch above
                    // and yields an empty folder.
                    if (oldFilterCategory != null) {
                        // Flattening inlines a default folder's children. Otherwise the default
                        // item is added as itself, after applying the config name and thumbnail.
                        if (flattenCategories == true && oldFilterCategory is FolderItem<*>) {
                            filterItems.addAll(oldFilterCategory.children)
                        } else {
                            filterCategory.thumbnailURI?.uri?.let { oldFilterCategory.setThumbnailSource(ImageSource.create(it)) }
                            filterCategory.name?.let { oldFilterCategory.name = it }
                            filterItems.add(oldFilterCategory)
                        }
                    } else {
                        // An unknown category without items adds nothing and only logs.
                        Log.i("ConfigLoader", "${categoryIdentifier}Does not found filter category with id ")
                    }
                }
            }
        } catch (ignore: NoClassDefFoundError) {
        }

    }
}
