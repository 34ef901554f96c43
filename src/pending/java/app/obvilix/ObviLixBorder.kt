/*
 * Draws a text-design border from up to four optional side images over a target rectangle. For
 * each side that has an image, it gives a shared image rectangle one edge. That edge is the local
 * edge shifted toward the centre by the border inset times the side's ratio. It then passes the
 * image, that rectangle and the paint to h70.b_2.b, and sides without an image are skipped.
 * PRESETS holds four ready-made borders.
 */
package app.obvilix

import android.graphics.Canvas
import android.graphics.Paint
import com.misavia.learning.R
import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * This class represent a text design border.
 *
 * Each text design normally contains an image for top, left, right and bottom side.
 *
 * To have some area to scale between left/right top/down, a ratio is added, to let a free
 * area to between those control areas.
 */
class ObviLixBorder(
    val topImage: ImageSource? = null,
    val leftImage: ImageSource? = null,
    val rightImage: ImageSource? = null,
    val bottomImage: ImageSource? = null,

    val topRatio: Float = 1f,
    val leftRatio: Float = 1f,
    val rightRatio: Float = 1f,
    val bottomRatio: Float = 1f
): s60.a_2 {

    /**
     * The paint is created on first use without synchronization and is then reused by every draw
     * of this border.
     */
    private val paint by lazy(LazyThreadSafetyMode.NONE, BorderPaintInitializer)

    /**
     * Draw method to render a border design
     */
    override fun a(canvas: Canvas,
                   rect: r60.a_2,
                   relativeInsets: z50.b_2,
                   maxU: Int,
                   positionCache: l60.d_2) {
        // localBorder and imageRect are temporaries that are obtained here and recycled at the end
        // of the method.
        val localBorder = z50.b_2.M(relativeInsets)
        val width = rect.a
        localBorder.U(width)
        val localRect = z50.b_2.K(0f, 0f, width, rect.b)

        h70.b_2.c(paint, maxU)
        val imageRect = z50.b_2.J()

        // This block is skipped when topImage is null. The edge is the local top plus the top
        // inset scaled by topRatio, so a top of 0, an inset of 40 and a ratio of 0.8 give 32.
        topImage?.let {
            val myPaint = paint
            // All four sides share imageRect, so each side first passes localRect to V again
            // before it changes one edge.
            imageRect.V(localRect)

            val top = localRect.top + (localBorder.top * topRatio)
            imageRect.Y(top)

            h70.b_2.b(canvas, it, imageRect, myPaint, 0x02)
        }

        leftImage?.let {
            val myPaint = paint
            imageRect.V(localRect)

            val left = localRect.left + (localBorder.left * leftRatio)
            imageRect.d0(left)

            h70.b_2.b(canvas, it, imageRect, myPaint, 0x02)
        }

        rightImage?.let {
            val myPaint = paint
            imageRect.V(localRect)

            // Right and bottom subtract because those edges move toward the centre: right 200,
            // inset 40 and ratio 0.6 give 176.
            val right = localRect.right - (localBorder.right * rightRatio)
            imageRect.c0(right)

            h70.b_2.b(canvas, it, imageRect, myPaint, 0x02)
        }

        bottomImage?.let {
            val myPaint = paint
            imageRect.V(localRect)

            val bottom = localRect.bottom - (localBorder.bottom * bottomRatio)
            imageRect.e0(bottom)
            h70.b_2.b(canvas, it, imageRect, myPaint, 0x02)
        }

        // Both objects are recycled only after all four sides, since every side block uses them.
        localBorder.recycle()
        imageRect.recycle()
    }

    /**
     * Bitmap filtering smooths bitmaps that are drawn scaled, and anti-aliasing smooths the edges.
     */
    private object BorderPaintInitializer : Function0<Paint> {
        override fun invoke(): Paint {
            val paint = Paint()
            paint.isFilterBitmap = true
            paint.isAntiAlias = true
            return paint
        }
    }

    /**
     * Four presets are built when the companion object is first loaded. A side without an image is
     * never drawn, so its ratio goes unused. Presets one, two and four use the same drawable for
     * both left and right.
     */
    companion object {
        /**
         * List of presets, that can be used to present a border for text design
         */
        @JvmField
        val PRESETS = arrayOf(
                ObviLixBorder(
                        topImage = ImageSource.create(R.drawable.imgly_xib_image_text_design_equal_width_background1_1),
                        leftImage = ImageSource.create(R.drawable.imgly_xib_image_text_design_equal_width_background1_2),
                        rightImage = ImageSource.create(R.drawable.imgly_xib_image_text_design_equal_width_background1_2),
                        bottomImage = ImageSource.create(R.drawable.imgly_xib_image_text_design_equal_width_background1_3),
                        leftRatio = 0.6f, rightRatio = 0.6f,
                        topRatio = 0.8f, bottomRatio = 0.8f
                ),
                ObviLixBorder(
                        leftImage = ImageSource.create(R.drawable.imgly_xib_image_text_design_equal_width_background2_1),
                        rightImage= ImageSource.create(R.drawable.imgly_xib_image_text_design_equal_width_background2_1),
                        bottomImage = ImageSource.create(R.drawable.imgly_xib_image_text_design_equal_width_background2_2),
                        leftRatio = 0.6f, rightRatio = 0.6f, bottomRatio= 0.6f
                ),
                ObviLixBorder(
                        topImage = ImageSource.create(R.drawable.imgly_xib_image_text_design_equal_width_background3_1),
                        bottomImage = ImageSource.create(R.drawable.imgly_xib_image_text_design_equal_width_background3_2),
                        topRatio = 0.6f, bottomRatio = 0.6f
                ),
                ObviLixBorder(
                        topImage = ImageSource.create(R.drawable.imgly_xib_image_text_design_equal_width_background4_1),
                        leftImage = ImageSource.create(R.drawable.imgly_xib_image_text_design_equal_width_background4_3),
                        rightImage = ImageSource.create(R.drawable.imgly_xib_image_text_design_equal_width_background4_3),
                        bottomImage = ImageSource.create(R.drawable.imgly_xib_image_text_design_equal_width_background4_2),
                        topRatio = 0.1f, leftRatio = 0.6f, rightRatio = 0.6f, bottomRatio = 0.6f
                )
        )
    }
}
