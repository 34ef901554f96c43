/*
 * Lays out text beside an image on the left and, when rightImage is set, another image on the
 * right. imageInsets measures the first text chunk at size 1000 and sizes the image box so that
 * text and images fill the frame width at one common height. getTextBounds narrows the text bounds
 * by that width. createStickers appends image boxes after the text items. draw expects the text at
 * index 0 and the left image at index 1.
 */
package app.text.design2

import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import util.sync.StickerDrawing
import geometry.PooledRect
import image.ImageSize
import java.util.ArrayList
import layer.SimpleTextLayer
import ly.img.android.pesdk.backend.decoder.ImageSource
import app.text.measure.StringList
import app.text.measure.TextMeasurer
import options.LayerSettings
import render.TextRenderer
import sticker.LayerStyle
import sticker.StickerItem

class DualImageTextSticker(text: StringList,
                           scale: Float,
                           textSettings: LayerSettings,
                           val leftImage: ImageSource?,
                           val rightImage: ImageSource?)
    : SimpleTextLayer(text, scale, textSettings) {

    val imagePosition = 1

    val imageInsets: LayerStyle
        get() {
            val imageSize = leftImage?.size ?: ImageSize.ZERO
            val textSizeShade = 1000f


            // Without a text chunk the image's own size is returned, or ImageSize.ZERO if
            // leftImage is null.
            val firstString: String = text.splitIntoChunks(1).firstOrNull()
                    ?: return LayerStyle(imageSize)

            // Scaling the text width and height together cancels out in the formula below.
            val textSizeShadeBitmapSpace = TextMeasurer(settings.font).measureTextBounds(firstString, textSizeShade)
            val visibleSticker = rightImage != null
            val insideInsetRatio = if (visibleSticker) 2 else 1
            val width: Float = getFrame().width()
            val imageWidth = imageSize.width.toFloat()
            val imageCount = insideInsetRatio.toFloat()
            val imageHeight = imageSize.height.toFloat()
            val textWidth = textSizeShadeBitmapSpace.width()
            val textHeight = textSizeShadeBitmapSpace.height()
            // With frame width W, n images and k = W / (textWidth +
            // n*imageWidth*textHeight/imageHeight), the box is imageWidth*textHeight*k/imageHeight
            // wide and textHeight*k high. For W 300, a 100x50 image, one image and 500x100 text:
            // ratio is 35000, the box is about 85.7 by 42.9, the text scales to about 214.3, and
            // 214.3 + 85.7 = 300.
            val scaledImageWidth = imageWidth * imageCount * textHeight
            val ratio = textWidth * imageHeight + scaledImageWidth

            return LayerStyle(scaledImageWidth * width / ratio / imageCount, imageHeight * textHeight * width / ratio)
        }

    override fun createStickers(): ArrayList<StickerItem> {
        val stickerItems = super.createStickers()
        val leftRect = PooledRect.obtain()
        // The left box starts at the frame's top-left corner and takes its size from imageInsets.
        leftRect.setTop(getFrame().top)
        leftRect.setLeft(getFrame().left)
        leftRect.setRight(leftRect.left + imageInsets.width)
        leftRect.setBottom(leftRect.top + imageInsets.height)
        if (rightImage == null && imagePosition == 2) {
            // Move it to the right if only one image should be displayed on the right
            leftRect.setLeft(leftRect.left + getTextBounds().width())
        }
        stickerItems.add(StickerItem("stickerClock", leftRect, settings.font))

        if (rightImage != null) {
            stickerItems.firstOrNull()?.let {
                val rightRect = PooledRect.obtainCopy(leftRect)
                // The copy moves right by the first item's width minus its own width; draw moves
                // it again before drawing.
                rightRect.offset(it.rect.width() - rightRect.width(), 0f)

                stickerItems.add(StickerItem("stickerClock", rightRect, settings.font))
            }
        }

        return stickerItems
    }


    override fun getTextBounds(): PooledRect {
        return PooledRect.obtainCopy(super.getTextBounds()).apply {
            // Works on a copy. imageInsets reads getFrame rather than getTextBounds, so this call
            // does not recurse.
            val imageInsets: LayerStyle = this@DualImageTextSticker.imageInsets
            val leftInset = imageInsets.width
            if (rightImage == null) {
                if (imagePosition == 1) {
                    setLeft(left + leftInset)
                }
            } else {
                setLeft(left + leftInset)
                setRight(right - leftInset)
            }
        }
    }

    override fun draw(canvas: Canvas) {

        // Assumes the text item sits at index 0 and the left image box at index 1.
        val leftText = getStickers()[0] as StickerItem
        val leftImageSticker = getStickers()[1] as StickerItem

        // Draw the text into its sticker rect
        canvas.save()
        val stickerText = leftText.text
        val measurer = TextMeasurer(leftText.font)
        val textPaint = TextPaint()
        textPaint.typeface = measurer.typeface
        textPaint.isAntiAlias = true
        textPaint.isFilterBitmap = true
        textPaint.textAlign = Paint.Align.LEFT
        textPaint.textAlign = settings.align
        textPaint.textSize = 1000f
        textPaint.color = settings.color
        TextRenderer.drawTextInRect(canvas, stickerText, textPaint, PooledRect.obtainCopy(leftText.rect), true)
        canvas.restore()

        val imagePaint = Paint().apply {
            isAntiAlias = true
            isFilterBitmap = true
            StickerDrawing.applyColor(this, settings.color)
        }



        leftImage?.let {
            // Drawing uses pooled copies that are recycled afterwards.
            val leftImageRect = PooledRect.obtainCopy(leftImageSticker.rect)
            StickerDrawing.drawImage(canvas, it, leftImageRect, imagePaint, 1)
            leftImageRect.recycle()
        }
        if (getStickers().size > 2) {
            val rightImageRect = (getStickers()[2] as StickerItem).rect
            // Moves the stored right box so its left edge meets the first sticker's right edge.
            rightImageRect.offsetTo((getStickers()[0] as StickerItem).rect.right, rightImageRect.top)
            rightImage?.let {
                val drawRect = PooledRect.obtainCopy(rightImageRect)
                StickerDrawing.drawImage(canvas, it, drawRect, imagePaint, 1)
                drawRect.recycle()
            }
        }
    }
}
