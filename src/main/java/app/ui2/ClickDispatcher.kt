/*
 * Routes a click by its type code: 0 confirms and dismisses an InfoAlertDialogFragment, and any
 * other value builds sticker effect parameters from the clicked view's tags and passes them to a
 * StickerAdapter. Each branch casts target without a check, so the target must match the type.
 */
package app.ui2

import android.view.View
import app.editor.stickers.StickerAdapter
import app.editor2.Sticker
import app.editor2.StickerEffectParams
import com.misavia.learning.R
import com.bumptech.glide.load.resource.gif.GifDrawable
import kotlin.math.roundToInt

class ClickDispatcher(val target: Any, val type: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                with(target as InfoAlertDialogFragment) {
                    onConfirm()
                    dismiss()
                }
            }
            else -> {
                // Default sticker width in pixels, or 0 when the view has no context.
                val viewCreationImpl = v.context?.resources?.let { res -> res.getDimensionPixelSize(R.dimen.editor_sticker_default_size) } ?: 0
                val viewProcessorPut: Any? = v.getTag(R.id.tag_editor_sticker_resource)
                val viewProcessor = viewProcessorPut as? GifDrawable
                val effectParams = if (viewProcessor != null) {
                    val stickerTag = v.getTag(R.id.tag_editor_sticker_data)
                    if (stickerTag is Sticker) {
                        stickerTag
                    } else {
                        null
                    }?.run {
                        // Scales the height to keep the GIF's aspect ratio: a 400x200 GIF gives a
                        // ratio of 2.0, so a 200 px width yields a height of 100.
                        val ratio = viewProcessor.intrinsicWidth.toDouble() /
                                viewProcessor.intrinsicHeight
                        val height = (viewCreationImpl / ratio).roundToInt()
                        StickerEffectParams(
                            viewProcessor.buffer, viewCreationImpl, height, originalUrl,
                            title, id
                        )
                    }
                } else null
                // The adapter still gets null when the view lacks a GifDrawable tag or a Sticker
                // tag.
                with(target as StickerAdapter) {
                    onItemClick(effectParams)
                }
            }
        }
    }
}
