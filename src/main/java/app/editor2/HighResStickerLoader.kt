/*
 * Swaps a sticker for its high resolution version. The sticker file at the local uri is loaded
 * against the url. Then, on the main thread, the sticker in the effect list with the same uuid is
 * updated with isHiRes set.
 */
package app.editor2

import android.net.Uri
import android.os.ParcelUuid
import android.util.Log
import app.effects.model.TimelineItem
import com.fenriro.sdk.veui.data.StickerLoadingException
import com.fenriro.sdk.veui.domain.EffectsManager
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.LoggerHolder
import androidx.core.net.toFile

internal class HighResStickerLoader(
  private val uuid: ParcelUuid,
  private val url: String,
  private val manager: EffectsManager,
  private val uri: Uri,
) {

  /**
   * Replaces existing low-resolution with high one
   */
  suspend fun loadHighResolutionSticker() {
    try {
      val message = "Load high resolution sticker = ${this.uuid}, url = ${this.url}"
      Log.d("VEV2EffectsManager", message)
      LoggerHolder.logger?.log("VEV2EffectsManager", message)

      // toFile accepts only a file scheme uri and throws IllegalArgumentException otherwise. Only
      // StickerLoadingException is caught here.
      val file = this.uri.toFile()

      manager.effectLoader.loadStickerFile(file, url)

      // The lookup and update run on the main dispatcher, after the file load has finished on the
      // caller's context.
      withContext(Dispatchers.Main) {

        // The effect list is rebuilt and searched by uuid. If no item matches, or the match is not
        // a sticker, nothing is updated.
        val stickerEffect = manager.buildEffectList(withoutButtons = true)
          .firstOrNull { (it as TimelineItem).uuid == uuid }
          .let { it as? ObjectEffect.StickerEffect }

        if (stickerEffect != null) {
          manager.updateEffect(stickerEffect.copy(isHiRes = true))
        }
      }

    } catch (e: StickerLoadingException) {
      // A failed load only logs a warning and leaves the existing sticker as it was.
      Log.w("VEV2EffectsManager", "Cannot load high resolution sticker", e)
      LoggerHolder.logger?.log("VEV2EffectsManager", "Cannot load high resolution sticker")
    }
  }

}
