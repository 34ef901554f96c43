package ly.img.android.sdk.config

import android.net.Uri
import app.state.events.SettingsList
import editor.EditorType
import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.AudioTrackAsset
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.ui.model.state.UiConfigAudio
import ly.img.android.pesdk.ui.panels.item.AudioCategoryItem
import ly.img.android.pesdk.ui.panels.item.AudioTrackItem

/**
 * The audio overlay tool's part of a configuration: the categories of tracks that its gallery
 * offers. Null leaves the gallery as it is; the tracks only apply to the video editor.
 */
class AudioClass {
    var categories: Array<AudioClipCategory>? = null

    fun applyOn(settingsList: SettingsList) {
        val categories = categories ?: return
        if (settingsList.editorType != EditorType.VESDK) return
        try {
            val assetConfig = settingsList.getSettingsModel(AssetConfig::class.java)
            val categoryItems = categories.map { category ->
                val identifier = category.identifier ?: throw RuntimeException("Audio category must have an id")
                // Each track becomes an asset of the editor and an item of its category, in order.
                val tracks = ArrayList<AudioTrackItem>()
                category.items?.forEach { clip ->
                    val clipIdentifier = clip.identifier ?: throw RuntimeException("Audio clip must have an id")
                    val uri = clip.audioURI?.uri?.takeIf { it != Uri.EMPTY }
                        ?: throw RuntimeException("Audio clip $clipIdentifier needs an audioURI")
                    assetConfig.addAsset(AudioTrackAsset(clipIdentifier, AudioSource.create(uri), clip.title, clip.artist))
                    // Without a thumbnail the list shows the file's own cover.
                    tracks.add(AudioTrackItem(clipIdentifier, clip.thumbnailURI?.uri?.let { ImageSource.create(it) }))
                }
                val thumbnail = category.thumbnailURI?.uri?.takeIf { it != Uri.EMPTY }
                if (thumbnail != null) {
                    AudioCategoryItem(identifier, category.name ?: "", ImageSource.create(thumbnail), tracks)
                } else {
                    AudioCategoryItem(identifier, category.name ?: "", tracks)
                }
            }
            settingsList.getSettingsModel(UiConfigAudio::class.java).setAudioTrackLists(*categoryItems.toTypedArray())
        } catch (e: NoClassDefFoundError) {
        }
    }
}
