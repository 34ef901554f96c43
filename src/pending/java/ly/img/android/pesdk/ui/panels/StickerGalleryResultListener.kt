/*
 * Turns an image picked in the gallery into a temporary sticker. For RESULT_OK and a uri resolved
 * to type 1, it registers a StickerAsset, adds a StickerItem for it to a rebuilt personal category
 * in the sticker list and posts StickerToolPanelTask to the main thread; other uris show a toast,
 * and other result codes do nothing.
 */
package ly.img.android.pesdk.ui.panels

import activity.ActivityResultDispatcher
import android.app.Activity
import android.content.Intent
import android.widget.Toast
import application.AppContext
import app.asset.StickerAsset
import com.misavia.learning.R
import java.util.ArrayList
import java.util.UUID
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.ui.model.state.UiConfigSticker
import ly.img.android.pesdk.ui.panels.item.PanelItem2
import ly.img.android.pesdk.ui.panels.item.StickerActionItem
import ly.img.android.pesdk.ui.panels.item.StickerCategoryItem
import ly.img.android.pesdk.ui.panels.item.StickerItem
import ly.img.android.pesdk.utils.ThreadUtils
import media.SourceTypeResolver

public class StickerGalleryResultListener public constructor(stickerPanel: StickerToolPanel) : ActivityResultDispatcher.ActivityResultListener {

    private final val stickerPanel: StickerToolPanel = stickerPanel

    public override fun deliverResult(resultCode: Int, data: Intent?) {
        if (Activity.RESULT_OK == resultCode) {
            // data is asserted non-null, so an OK result without an intent throws here.
            val uri = data!!.getData()
            if (SourceTypeResolver.resolve(uri) == 1) {
                val source = ImageSource.create(data!!.getData())
                source.fixExifRotation()

                // A random UUID in front of the imgly_upload_ text gives each upload its own asset
                // id.
                val asset = StickerAsset(
                    UUID.randomUUID().toString() + "imgly_upload_",
                    source,
                    StickerAsset.defaultVariant)
                asset.flagAsTemporary()
                val stateHandler = stickerPanel!!.stateHandler

                stateHandler.getStateModel(`AssetConfig`::class.java).addAsset(asset)

                val configSticker = stateHandler.getStateModel(`UiConfigSticker`::class.java)

                val stickerItem = StickerItem(
                    asset.id,
                    "",
                    asset.stickerSource
                )
                // A missing entry, or one that is not a StickerCategoryItem, leaves
                // personalCategory null, and the index search and write-back below then treat the
                // list as having no personal category.
                val category = configSticker.stickerListsValue2.findById(
                    "imgly_sticker_category_personal",
                    false)
                val personalCategory = category as? StickerCategoryItem


                // Copying the stickers means the new item goes into a fresh list, not into the old
                // category's list.
                val categoryList: ArrayList<PanelItem2> = when (category) {
                    is StickerCategoryItem -> ArrayList(category.stickers)
                    else -> ArrayList(1)
                }

                categoryList.add(stickerItem)

                // search in the stickers list the right index
                var categoryIndex = -1
                // Finds the slot for the personal category: the existing personal entry, or, when
                // there is none, the first entry that is not a StickerActionItem. Example:
                // [action, A, B] without a personal category gives index 1, so the new category
                // lands before A.
                var index = 0
                for (item in configSticker.stickerListsValue2) {
                    val canUseItem = when {
                        item is StickerActionItem -> false
                        item.identifier == "imgly_sticker_category_personal" -> true
                        personalCategory == null -> true
                        else -> false
                    }

                    if (canUseItem) {
                        categoryIndex = index
                        break
                    }
                    index++
                }

                val personalCategoryItem: StickerCategoryItem = StickerCategoryItem(
                    "imgly_sticker_category_personal",
                    R.string.pesdk_sticker_category_name_custom,
                    stickerItem.thumbnailSource,
                    categoryList
                )
                // No slot, as with an empty list or one of only action items, means the category
                // is appended.
                if (categoryIndex > -1) {
                    if (personalCategory == null) {
                        configSticker.stickerListsValue2.add(categoryIndex, personalCategoryItem)
                    } else {
                        configSticker.stickerListsValue2.set(categoryIndex, personalCategoryItem)
                    }
                } else {
                    configSticker.stickerListsValue2.add(personalCategoryItem)
                }

                ThreadUtils.runOnMainThread(StickerToolPanelTask(stickerPanel!!, asset))
            } else {
                Toast.makeText(
                    AppContext.getContext(),
                    R.string.imgly_unknown_source_from_gallery,
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

}
