/*
 * Applies configured canvas actions to the quick options shown in the composition trim view.
 * applyOn looks up UiConfigComposition from the SettingsList. Only when canvasActions is set does
 * it hand the trim-view list to the spacer builder as three groups. Unlike the brush
 * configuration, no NoClassDefFoundError handler surrounds this lookup, so such an error
 * propagates to the caller.
 */
package ly.img.android.sdk.config

import app.state.events.SettingsList
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.ui.model.state.UiConfigComposition
import ly.img.android.pesdk.ui.panels.item.QuickOptionItem
import ly.img.android.pesdk.ui.panels.item.QuickOptionItem3
import ly.img.android.pesdk.ui.panels.item.SpacerItem
import ly.img.android.pesdk.utils.DataSourceArrayList

class ClipTrimClass {

    var canvasActions: Array<CanvasAction>? = null

    fun applyOn(settingsList: SettingsList) {

        val uiConfigComposition = settingsList.getSettingsModel(UiConfigComposition::class.java)


        // Only DELETE and PLAY_PAUSE are consulted, so any other action in the array has no effect
        // here, and the third group passed to the builder is always empty.
        canvasActions?.let { actions ->

            uiConfigComposition.quickOptionsTrimview.apply {
                // groups of quick options, separated by spacers
                SpacerItem.ItemListBuilder.fillWithSpacers(
                    @Suppress("UNCHECKED_CAST")
                    (this as DataSourceArrayList<Any>),
                    listOfNotNull(
                        listOfNotNull(
                            QuickOptionItem(
                                3,
                                R.string.pesdk_editor_title_name,
                                ImageSource.create(
                                    R.drawable.imgly_icon_delete
                                )
                            ).takeIf {
                                CanvasAction.DELETE in actions
                            }),
                        listOfNotNull(
                            QuickOptionItem3(
                                2,
                                R.string.pesdk_editor_title_name,
                                ImageSource.create(
                                    R.drawable.imgly_icon_play_pause_option
                                )
                            ).takeIf {
                                CanvasAction.PLAY_PAUSE in actions
                            }
                        ),
                        emptyList()
                    )
                )
            }
        }
    }

}
