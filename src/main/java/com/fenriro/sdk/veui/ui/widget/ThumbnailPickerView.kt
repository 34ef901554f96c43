package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.misavia.learning.R
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Strip of video frames with a draggable pointer; a touch moves the pointer and reports a time
 * from the pointer position and the meta given to setThumbsMeta.
 */
class ThumbnailPickerView(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

    /**
     * Filtering smooths bitmaps scaled into the thumb rectangles.
     */
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val destRect = Rect()
    private val srcRect = Rect()
    private val clipPath = Path()
    private val placeholder =
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) // default transparent background for image loading
    private val imageHeight: Int
    private val pointer: Drawable
    private val cornerRadius: Float
    private var viewWidth = 0f
    private var thumbWidth = 0
    private var topOffset = 0
    private var pointerOffset = 0f
    private var maxOffset = 0f
    private var pointerHalfWidth = 0f
    private var thumbs = listOf<Bitmap?>()
    private val thumbWeights = SparseArray<Double>()
    private var thumbsMeta: ThumbCollectorThread.ResultVideoThumbsMeta? = null
    var actionCallback: ActionCallback? = null

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ThumbnailPickerView)
        // Styleable indices: 0 is the corner radius, 1 the image height, 2 the pointer drawable.
        imageHeight = typedArray.getDimensionPixelSize(1, context.resources.getDimensionPixelSize(R.dimen.thumbnail_picker_image_height))
        pointer = typedArray.getDrawable(2) ?: resources.getDrawable(R.drawable.ic_thumbnail_picker_pointer, context.theme)
        cornerRadius = typedArray.getDimension(0, 0f)
        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        // reuse instances
        val srcRect = this.srcRect
        val destRect = this.destRect
        val clipPath = this.clipPath
        // frame thumbs
        clipPath.reset()
        val halfPadding = cornerRadius
        // clip only thumbs to not draw over padding
        clipPath.addRoundRect(0f, topOffset.toFloat(), (thumbs.size * thumbWidth).toFloat(), (topOffset + imageHeight).toFloat(), halfPadding, halfPadding, Path.Direction.CW)
        // clip padding to not draw over, then draw thumbs
        val saveClip = canvas.save()
        // The finally block restores the clip even if drawing throws, so the clip never carries
        // over to later drawing.
        try {
            canvas.clipPath(clipPath)
            var i = 0
            var currentWeightOffset = 0
            for (bitmap in thumbs) {
                val index = i++
                val bm = bitmap ?: placeholder // default background while loading images
                // Each fractional thumb pulls every later thumb left by its unused width. With
                // thumbWidth 100 and weight 0.4 at index 2, thumb 3 starts at 300 - 60 = 240 and
                // covers all but 40 px of thumb 2.
                val offset = thumbWidth * index - currentWeightOffset // start from previous last fractional offset
                val thumbFraction = thumbWeights[index] ?: 1.0
                currentWeightOffset += ((1 - thumbFraction) * thumbWidth).roundToInt()
                // Thumbs lying fully outside 0 until viewWidth are skipped.
                if (offset + thumbWidth > 0 && offset < viewWidth) {
                    // draw image according to projected dest bounds. visible bounds are larger than actual image.
                    destRect.set(offset, topOffset, offset + thumbWidth, topOffset + imageHeight)
                    // clip excessive parts of image to keep it with proportional size
                    val bitmapHeight = bm.height.toDouble()
                    val bitmapWidth = bm.width.toDouble()
                    val destHeight = destRect.height().toDouble()
                    val destWidth = destRect.width().toDouble()
                    val scaledHeight = bitmapHeight * destWidth / bitmapWidth // source height scaled to dest width proportionally
                    val scaledWidth = bitmapWidth * destHeight / bitmapHeight // source width scaled to dest height proportionally
                    // Center crop: only the axis that overflows gets a positive inset. A 1920x1080
                    // bitmap into 100x56 gives scaledHeight 56.25 and insetY 0.25 / 56.25 * 1080 /
                    // 2 = 2.4 source rows on each side; insetX is negative and clamped to 0.
                    val insetY = ((scaledHeight - destHeight) / scaledHeight * bitmapHeight / 2).coerceAtLeast(0.0) // total inset y scaled by projection coef (bm -> scaledBm)
                    val insetX = ((scaledWidth - destWidth) / scaledWidth * bitmapWidth / 2).coerceAtLeast(0.0) // total inset x scaled by projection coef (bm -> scaledBm)
                    srcRect.set(insetX.toInt(), insetY.toInt(),
                                (bitmapWidth - insetX).toInt(), (bitmapHeight - insetY).toInt())
                    canvas.drawBitmap(bm, srcRect, destRect, paint)
                }
            }

            // draw pointer if enabled
            if (isEnabled) {
                val saveTranslate = canvas.save()
                // Pointer bounds start at x 0, so this translation alone places it; restoring
                // afterwards keeps later drawing untranslated.
                canvas.translate(pointerOffset, 0f)
                try {
                    pointer.draw(canvas)
                } finally {
                    canvas.restoreToCount(saveTranslate)
                }
            }
        } finally {
            canvas.restoreToCount(saveClip)
        }
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // set image width to 1 if it rounds below 1
        val imageWidth = (h / IMAGE_ASPECT_RATIO).roundToInt()
        thumbWidth = if (imageWidth < 1) 1 else imageWidth
        // intrinsicWidth is -1 when the drawable has no intrinsic size; the pointer is then one
        // thumb wide.
        pointer.setBounds(0, 0, if(pointer.intrinsicWidth == -1) thumbWidth else pointer.intrinsicWidth, height)
        // Rightmost pointer offset that keeps the whole pointer inside the view.
        maxOffset = w - pointer.bounds.width().toFloat()
        viewWidth = w.toFloat()
        // Centers the image band vertically; it is negative when imageHeight exceeds the view
        // height.
        topOffset = (h - imageHeight) / 2
        pointerHalfWidth = pointer.bounds.width() / 2f
        // number of thumbs needed to cover the view width
        val defaultIndex = (w / thumbWidth).run {
            val stop = (thumbWidth * this < w)
            if (stop) this + 1 else this
        }
        // update parameters callback to match refreshed thumbnails frames parameters
        actionCallback?.onIndexChanged(defaultIndex)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // When enabled, the offset is clamped to the start of the last thumb, then to at least 0,
        // then to maxOffset. With paddingLeft 0, pointerHalfWidth 10 and a touch at x 5, the
        // offset becomes 0.
        if (isEnabled) {
            // Apply correction to touch event X pos relative to view.
            // Center the pointer on the touch and keep it within the thumbs and the view bounds.
            pointerOffset = min(
                max(min(event.x - paddingLeft - pointerHalfWidth, ((thumbs.size - 1) * thumbWidth).toFloat()), 0f),
                maxOffset
            )
            thumbsMeta?.let {
                // The pointer's fraction of the view width times it.totalDurationMicroSec, rounded, then
                // integer-divided by 1000. Offset 540 of width 1080 with it.totalDurationMicroSec 10000 gives 5000 /
                // 1000 = 5. With no meta set, nothing is reported.
                val scrubTimeMs = ((pointerOffset / viewWidth).toDouble() * it.totalDurationMicroSec).roundToLong() / 1000L
                actionCallback?.onTimeChanged(scrubTimeMs)
            }
            invalidate() // redraw to update pointer pos
        }
        // Returning true even when disabled keeps the later events of the gesture coming to this
        // view.
        return true
    }

    /*
    * Update video frames in picker. A transparent placeholder is drawn for frames that are not loaded yet.
    * */
    fun setThumbs(thumbs: List<Bitmap?>) {
        this.thumbs = thumbs
        invalidate()
    }

    /*
    * Use computed [meta] to update weights for thumbs that fit original video duration according to aspect ratio.
    * The weight of the last thumb of each range is the fractional part of the thumbnail width that it covers.
    * */
    fun setThumbsMeta(meta: ThumbCollectorThread.ResultVideoThumbsMeta) {
        this.thumbsMeta = meta
        // Example: ranges with d 3 and 2 put their f weights at indices 2 and 4; all other thumbs
        // default to weight 1 in onDraw.
        thumbWeights.clear()
        var currentWeightOffset = 0
        for (rangeMeta in meta.videoRangesThumbsMeta) {
            currentWeightOffset += rangeMeta.thumbsCount
            thumbWeights.put(currentWeightOffset - 1, rangeMeta.lastThumbRemainderPart)
        }
        invalidate()
    }

    interface ActionCallback {
        fun onIndexChanged(imageIndex: Int)
        fun onTimeChanged(timeMillis: Long)
    }

    companion object {
        /**
         * Width-to-height ratio of a thumb; thumbWidth is the view height divided by it.
         */
        private const val IMAGE_ASPECT_RATIO = 1.7777778f
    }
}
