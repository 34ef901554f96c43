/*
 * Applies a composition configuration to an editor's SettingsList, and does so only for the video
 * editor. applyOn first rewrites the composition quick-option list so that it holds at most a
 * play/pause option. It then rebuilds the video library list in the configured category order.
 * Items that already sat in that list are reused by id. It finishes by handing the SettingsList to
 * the clip trim configuration, if one is set.
 */
package ly.img.android.sdk.config

import android.util.Log

import app.state.events.SettingsList

import ly.img.android.pesdk.ui.utils.DataSourceIdItemList as AssetItemList


import editor.EditorType

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.ui.model.state.UiConfigComposition
import ly.img.android.pesdk.ui.model.state.UiConfigVideoLibrary
import ly.img.android.pesdk.ui.panels.item.AddVideoClipItem
import ly.img.android.pesdk.ui.panels.item.PanelItem
import ly.img.android.pesdk.ui.panels.item.QuickOptionItem3
import ly.img.android.pesdk.ui.panels.item.SpacerItem
import ly.img.android.pesdk.ui.panels.item.ThumbnailItem
import ly.img.android.pesdk.ui.panels.item.VideoClipCategoryItem
import ly.img.android.pesdk.ui.panels.item.VideoClipItem
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * Each nullable field skips its part of applyOn when it is null.
 */
class CompositionClass {
      var canvasActions: Array<CanvasAction>? = null
      var clipTrim: ClipTrimClass? = null
      var personalVideoClips = false
      var categories: Array<VideoClipCategory>? = null

      /**
       * Both the quick-option list and the video library list are edited in place, so calling this
       * twice rebuilds them from the results of the first call.
       */
      fun applyOn(settingsList: SettingsList) {
            // Missing editor modules are silently ignored
            try {
                  // Composition settings only apply to the video editor
                  when (settingsList.editorType) {
                        // The empty branch lets VESDK continue, and every other editor type
                        // returns before any model is read.
                        EditorType.VESDK -> {
                        }
                        else -> return
                  }

                  val uiConfigComposition: UiConfigComposition =
                        settingsList.getSettingsModel(UiConfigComposition::class.java)
                  val list: Array<out CanvasAction>? = this.canvasActions
                  if (list != null) {
                        val composition = uiConfigComposition.quickOptionList
                        // The play/pause item is always built, but it is only placed when
                        // canvasActions contains PLAY_PAUSE.
                        val playPauseItem = QuickOptionItem3(
                                0,
                                R.string.pesdk_editor_title_name,
                                ImageSource.create(R.drawable.imgly_icon_play_pause_option)
                        )
                        // Three groups go to fillWithSpacers: an empty group, the optional
                        // play/pause item, and another empty group. The cast is needed so that the
                        // helper can write ThumbnailItems into the quick-option list.
                        val optionLists = arrayOf<List<ThumbnailItem>>(
                                emptyList(),
                                listOfNotNull(if (CanvasAction.PLAY_PAUSE in list) playPauseItem else null),
                                emptyList()
                        )
                        SpacerItem.ItemListBuilder.fillWithSpacers(
                              @Suppress("UNCHECKED_CAST")
                              (composition as DataSourceArrayList<Any>), optionLists.asList())
                  }

                  val uiConfigVideoClip: UiConfigVideoLibrary =
                        settingsList.getSettingsModel(UiConfigVideoLibrary::class.java)
                  // These two snapshots outlive the clear below. The first keeps the old panel
                  // items and the second keeps every clip from the old categories.
                  val assetItemList0: AssetItemList<PanelItem> = AssetItemList()
                  val assetItemList: AssetItemList<VideoClipItem> = AssetItemList()
                  val list2: Array<out VideoClipCategory>? = this.categories
                  if (list2 != null) {
                        val list0: AssetItemList<PanelItem> = uiConfigVideoClip.videoClipListsValue
                        assetItemList0.addAll(list0)
                        for (existing in list0) {
                              if (existing is VideoClipCategoryItem) {
                                    assetItemList.addAll(existing.categoryElements)
                              }
                        }
                        // The live list is cleared only after both snapshots are filled, so
                        // earlier entries can still be looked up by id.
                        list0.clear()
                        if (this.personalVideoClips) {
                              // When personal clips are enabled, the add-clip item always comes
                              // first.
                              list0.add(AddVideoClipItem())
                        }

                        // For example, with categories [A, B] where A existed before and B is new
                        // with two clips, the list becomes [add-clip?, old A, new B holding two
                        // clips].
                        val categoryIterator: Iterator<VideoClipCategory> = list2.iterator()

                        while (categoryIterator.hasNext()) {
                              val videoClipCategory: VideoClipCategory = categoryIterator.next()
                              val categoryIdentifier: String = videoClipCategory.identifier
                                    ?: throw RuntimeException("Filter category must have an id")
                              val stateHandler3: PanelItem? =
                                    assetItemList0.findById(categoryIdentifier, true)
                              // A reused category keeps its old contents, and the configured
                              // items, name and thumbnail for that id are ignored.
                              if (stateHandler3 != null) {
                                    list0.add(stateHandler3)
                              } else {
                                    val items: Array<out VideoClip>? = videoClipCategory.items
                                    // A new category without items is only logged and added
                                    // nowhere.
                                    if (items == null) {
                                          Log.i(
                                                "ConfigLoader",
                                                "" + categoryIdentifier + "Does not found filter category with id "
                                          )
                                    } else {
                                          val listItems = ArrayList<VideoClipItem>(items.size)

                                          for(item in items){
                                                // A clip that was already in an old category is
                                                // reused by its id; otherwise the config's
                                                // nativeItem is used.
                                                val videoClipItem = assetItemList.findById(item.identifier, false)
                                                      ?: item.nativeItem
                                                listItems.add(videoClipItem)
                                          }

                                          val iconURI = videoClipCategory.thumbnailURI
                                          var imageSource: ImageSource? = null
                                          // An icon is attached only when both thumbnailURI and
                                          // its uri are non-null; otherwise the icon-less
                                          // constructor is chosen.
                                          if (iconURI != null) {
                                                val uri = iconURI.uri
                                                if (uri != null) {
                                                      imageSource = ImageSource.create(uri)
                                                }
                                          }

                                          val itemName = videoClipCategory.name ?: ""

                                          val categoryItem = if (imageSource != null) {
                                                VideoClipCategoryItem(categoryIdentifier, itemName, imageSource, listItems)
                                          } else {
                                                VideoClipCategoryItem(categoryIdentifier, itemName, listItems)
                                          }
                                          list0.add(categoryItem)
                                    }
                              }
                        }
                  }

                  // Trimming is the last step, so an absent clipTrim simply ends the method.
                  val trim: ClipTrimClass = this.clipTrim ?: return
                  trim.applyOn(settingsList)
            } catch (e: NoClassDefFoundError) {
            }
      }
}
