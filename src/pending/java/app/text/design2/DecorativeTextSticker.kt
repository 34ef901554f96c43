/*
 * Draws a single image as a text-design sticker in place of text. The constructor writes the
 * offset into config. createStickers returns one StickerItem with empty text over a pooled copy of
 * the text bounds. draw paints the image into the current text bounds with an anti-aliased,
 * filtered paint that StickerDrawing.applyColor sets from the settings colour.
 */
package app.text.design2

import android.graphics.Canvas
import android.graphics.Paint
import com.misavia.learning.R
import com.google.android.gms.internal.mlkit_vision_mediapipe.w3_2
import util.sync.StickerDrawing
import geometry.PooledRect
import java.util.ArrayList
import layer.StickerBase
import ly.img.android.pesdk.backend.decoder.ImageSource
import app.text.measure.StringList
import options.LayerSettings
import sticker.StickerItem

class DecorativeTextSticker(scale: Float,
                            offset: Float,
                            val image: ImageSource,
                            val mirrored: Boolean) : StickerBase(StringList(), scale, LayerSettings.DEFAULT) {

    /**
     * The offset is a plain constructor parameter, not a property, so config is the only place it
     * is kept.
     */
    init {
        config.offset = offset
    }

    /**
     * The result is cast to ArrayList<StickerItem> without any element check, hence the
     * suppression.
     */
    @Suppress("UNCHECKED_CAST")
    override fun createStickers() =
        w3_2.c(arrayOf(StickerItem("", PooledRect.obtainCopy(getTextBounds()), settings.font))) as ArrayList<StickerItem>

    override fun draw(canvas: Canvas) {
        val rect = getTextBounds()
        val imagePaint: Paint = Paint().apply {
            isAntiAlias = true
            isFilterBitmap = true
            StickerDrawing.applyColor(this, settings.color)
        }

        // Passes mode 2 when mirrored is true and 1 otherwise.
        val mode = if (mirrored) 2 else 1
        StickerDrawing.drawImage(canvas, image, rect, imagePaint, mode)
    }

    /**
     * Shared image sources, created once when the companion is first used.
     */
    companion object {
        @JvmField
        val decorative01 = ImageSource.create(R.drawable.imgly_text_design_asset_decorative_01)
        @JvmField
        val decorative02 = ImageSource.create(R.drawable.imgly_text_design_asset_decorative_02)
        @JvmField
        val decorative05 = ImageSource.create(R.drawable.imgly_text_design_asset_decorative_05)
        @JvmField
        val decorative06 = ImageSource.create(R.drawable.imgly_text_design_asset_decorative_06)

        @JvmField
        val celebrate03 = ImageSource.create(R.drawable.imgly_text_design_asset_celebrate_03)
        @JvmField
        val celebrate04 = ImageSource.create(R.drawable.imgly_text_design_asset_celebrate_04)
        @JvmField
        val celebrate05 = ImageSource.create(R.drawable.imgly_text_design_asset_celebrate_05)
    }
}
