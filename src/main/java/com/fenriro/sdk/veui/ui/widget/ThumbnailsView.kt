package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import kotlin.math.roundToInt

/**
 * Strip of video thumbnails inside a rounded clip. Thumb size follows the view height and the
 * ratio from ActionCallback.getScale, and weights shorten the last thumb of each range.
 */
class ThumbnailsView(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

    private var cornerRadius = 0f
    private var thumbWidth = 1
    private var thumbHeight = 1
    private val srcRect: Rect = Rect()
    private val destRect: Rect = Rect()
    private var thumbs = listOf<Bitmap?>()
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val thumbWeights = SparseArray<Double>()
    private val clipPath = Path()
    private val placeholder =
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) // default transparent background for image loading
    var actionCallback: ActionCallback? = null

    override fun onDraw(canvas: Canvas) {
        // reuse instances
        val srcRect = this.srcRect
        val destRect = this.destRect
        var currentWeightOffset = 0
        // clip bounds of thumbnail field
        canvas.clipPath(clipPath)
        for ((i, bitmap) in thumbs.withIndex()) {
            val bm = bitmap ?: placeholder // default background while loading images
            val offset = thumbWidth * i - currentWeightOffset // start from previous last fractional offset
            val thumbFraction = thumbWeights[i] ?: 1.0
            // With thumbWidth 100 and weight 0.25 at index 1, the shift grows by 100 - 25 = 75, so
            // thumb 2 starts at 125 and leaves 25 px of thumb 1 visible.
            currentWeightOffset += thumbWidth - (thumbWidth * thumbFraction).roundToInt()
            // draw only visible thumbnails
            if (offset + thumbWidth > 0 && offset < width) {
                // draw image according to projected dest bounds. visible bounds are larger than actual image.
                destRect.set(offset, 0, offset + thumbWidth, thumbHeight)
                // clip excessive parts of image to keep it with proportional size
                val bitmapHeight = bm.height.toDouble()
                val bitmapWidth = bm.width.toDouble()
                val destHeight = thumbHeight.toDouble()
                val destWidth = thumbWidth.toDouble()
                val scaledHeight = bitmapHeight * destWidth / bitmapWidth // source height scaled to dest width proportionally
                val scaledWidth = bitmapWidth * destHeight / bitmapHeight // source width scaled to dest height proportionally
                // Center crop: only the overflowing axis gets a positive inset; the other axis is
                // clamped to 0.
                val insetY = ((scaledHeight - destHeight) / scaledHeight * bitmapHeight / 2).coerceAtLeast(0.0) // total inset y scaled by projection coef (bm -> scaledBm)
                val insetX = ((scaledWidth - destWidth) / scaledWidth * bitmapWidth / 2).coerceAtLeast(0.0) // total inset x scaled by projection coef (bm -> scaledBm)
                srcRect.set(insetX.toInt(), insetY.toInt(),
                    (bitmapWidth - insetX).toInt(), (bitmapHeight - insetY).toInt())
                canvas.drawBitmap(bm, srcRect, destRect, paint)
            }
        }
    }

    fun setCornerRadius(value: Float) {
        cornerRadius = value
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // thumb width follows the view height and the aspect ratio given by the callback
        thumbHeight = h
        // Without a callback the ratio defaults to 1.25, so height 80 gives thumbWidth 100.
        val aspectRatio = actionCallback?.getScale() ?: 1.25f
        thumbWidth = (thumbHeight * aspectRatio).roundToInt()
        // numPerScreen may be fractional: width 1050 with thumbWidth 100 gives 10.5.
        actionCallback?.onParamsChanged(
            ThumbParams(
                imageWidth = thumbWidth,
                imageHeight = thumbHeight,
                numPerScreen = w.toDouble() / thumbWidth
            )
        )
        // update clip paths for field of thumbs
        clipPath.reset()
        // width and height already equal w and h during onSizeChanged.
        val path = RectF(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.addRoundRect(path, cornerRadius, cornerRadius, Path.Direction.CW)
    }

    /*
    * Update video frames in the view. A transparent placeholder is drawn for frames that are not loaded yet.
    * */
    fun setThumbs(thumbs: List<Bitmap?>) {
        // Before layout, or while a layout is pending, the list is applied on the next layout
        // change. Each deferred call registers its own listener, which removes itself so it runs
        // once.
        if (isLaidOut && !isLayoutRequested) {
            this.thumbs = thumbs
            invalidate()
        } else {
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // Removing the listener first keeps later layouts from applying this list
                    // again.
                    v.removeOnLayoutChangeListener(this)
                    this@ThumbnailsView.thumbs = thumbs
                    invalidate()
                }
            })
        }
    }

    /*
    * Use computed [meta] to update weights for thumbs that fit original video source duration according to aspect ratio.
    * The weight of the last thumb of each range is the fractional part of the thumbnail width that it covers.
    * */
    fun setThumbsMeta(meta: ThumbCollectorThread.ResultVideoThumbsMeta) {
        if (isLaidOut && !isLayoutRequested) {
            thumbWeights.clear()
            var currentWeightOffset = 0
            // Each weight goes on the last index of its range: d values 3 and 2 give keys 2 and 4.
            for (rangeMeta in meta.videoRangesThumbsMeta) {
                currentWeightOffset += rangeMeta.thumbsCount
                thumbWeights.put(currentWeightOffset - 1, rangeMeta.lastThumbRemainderPart)
            }
            invalidate()
        } else {
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    v.removeOnLayoutChangeListener(this)
                    thumbWeights.clear()
                    var currentWeightOffset = 0
                    for (rangeMeta in meta.videoRangesThumbsMeta) {
                        currentWeightOffset += rangeMeta.thumbsCount
                        thumbWeights.put(currentWeightOffset - 1, rangeMeta.lastThumbRemainderPart)
                    }
                    invalidate()
                }
            })
        }
    }

    /**
     * Thumb size in pixels and how many thumbs fit across the view width.
     */
    data class ThumbParams(val imageWidth: Int, val imageHeight: Int, val numPerScreen: Double)

    interface ActionCallback {
        /*
        * Get width to height ratio of a thumb.
        * */
        fun getScale(): Float

        /*
        * Receive view parameters update.
        * */
        fun onParamsChanged(params: ThumbParams)
    }
}
