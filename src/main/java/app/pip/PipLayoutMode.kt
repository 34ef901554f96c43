/*
 * Builds the picture-in-picture layouts offered as camera config groups. Each layout turns a
 * draw-area size and a source image size into a pixel rectangle and an optional clip shape, for
 * the camera feed and for the second source. Every subclass keeps mutable option state: a swap
 * flag plus one or two selected actions. withItem changes that state in place, and getItems
 * reports it back as a set of icons. getCategory wraps one lambda per source in a
 * PipParamsComposition, and the lambdas read the option fields only when invoked. Offsets taken
 * from dimension resources are mapped from physicalScreenSize into draw-area units through
 * PointMapper before use.
 */
package app.pip

import android.content.Context
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.shapes.PathShape
import android.util.Size
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.camera.settings.CameraConfigGroup
import app.camera.settings.ConfigIcon
import app.graphics.PointMapper
import app.pip2.PipDrawParams
import app.pip2.PipParamsComposition
import app.pip2.PipSourceDrawData
import app.pip2.RegionKind
import app.util.BoolUtils
import com.misavia.learning.R

/**
 * Each layout carries its icon and label resource and exposes them as a CameraConfigGroup;
 * subclasses hold their own option state and geometry.
 */
sealed class PipLayoutMode(
    @DrawableRes private val icon: Int,
    @StringRes private val titleRes: Int,
) : CameraConfigGroup {

    final override fun getIconRes(): Int = icon

    final override fun getLabelRes(): Int = titleRes

    /**
     * Equality uses only the icon and title resources, so two instances of the same layout compare
     * equal whatever their swap flag or selected action.
     */
    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PipLayoutMode) return false

        if (icon != other.icon) return false
        if (titleRes != other.titleRes) return false

        return true
    }

    /**
     * Mixes the two resource ids in the usual 31-multiplier form; mutable state is left out, so
     * the hash stays stable while withItem changes it.
     */
    final override fun hashCode(): Int {
        var result = icon
        result = 31 * result + titleRes

        return result
    }

    /**
     * Stacks a camera square, half the draw width wide and centred horizontally, with the extra
     * source, separated by a gap; the swap flag reverses their vertical order.
     */
    class FloatingLayout(
        context: Context,
        private val physicalScreenSize: Size,
        private val verticalOffset: Float,
    ) : PipLayoutMode(R.drawable.ic_pip_layout_floating, R.string.pip_mode_floating) {

        private val modes = emptyList<PipAction>()

        /**
         * Read once at construction in physical-screen pixels; each draw call maps them into
         * draw-area units, so the same resource yields a proportionally smaller value in a smaller
         * draw area.
         */
        private val bottomOffset =
            context.resources.getDimension(R.dimen.pip_floating_bottom_offset)
        private val centerOffset =
            context.resources.getDimension(R.dimen.pip_floating_center_offset)
        private val cameraRadius =
            context.resources.getDimension(R.dimen.pip_floating_camera_radius)

        private val actions = setOf(
            PipAction.SwapVerticalPipAction.INSTANCE,
            PipAction.SquarePipAction.INSTANCE,
            PipAction.RoundPipAction.INSTANCE,
        )

        /**
         * Toggled by SwapVerticalPipAction; it moves the camera square from the top offset to just
         * above the bottom offset and moves the extra source above it.
         */
        private var swapped = false

        /**
         * Chooses the camera clip corners: RoundPipAction replaces the mapped resource radius,
         * anything else keeps it.
         */
        private var selectedCommand: ConfigIcon = PipAction.RoundPipAction.INSTANCE

        /**
         * Mutates this instance and returns it rather than a copy. The swap action only flips the
         * flag, so applying it twice restores the layout; every other action, including one
         * outside actions, replaces selectedCommand.
         */
        override fun withItem(action: ConfigIcon): CameraConfigGroup {
            if (action == PipAction.SwapVerticalPipAction.INSTANCE) {
                swapped = !swapped
            } else {
                selectedCommand = action
            }

            return this
        }

        /**
         * Returns a Set, so a selected command that is already in actions adds nothing; one given
         * to withItem from outside actions is added. modes is empty and adds nothing.
         */
        override fun getItems() = (actions + selectedCommand) + modes
        /**
         * Camera first, extra second. Each lambda receives the draw-area size and the source image
         * size, and reads swapped and selectedCommand when it runs rather than when the
         * composition is built.
         */
        override fun getCategory() = PipParamsComposition(
            params = listOf(
                PipDrawParams(RegionKind.CAMERA) { drawSize, imageSize ->
                    val startPoint = PointF(0f, verticalOffset)
                    // The mapped coordinates are read back from the same PointF after the call;
                    // only the y value is used for a vertical offset.
                    PointMapper.mapPoint(physicalScreenSize, startPoint, drawSize)
                    var top = startPoint.y

                    val bottomPoint = PointF(0f, bottomOffset)
                    PointMapper.mapPoint(physicalScreenSize, bottomPoint, drawSize)
                    val bottomSpace = bottomPoint.y

                    val cornerPoint = PointF(cameraRadius, cameraRadius)
                    PointMapper.mapPoint(physicalScreenSize, cornerPoint, drawSize)
                    var cornerRadius = cornerPoint.x

                    // The camera takes half the draw width, and its height follows the image
                    // aspect. Example: draw 1080 wide with image 1920x1080 gives 540 x 303.75.
                    val previewWidth = drawSize.width * 0.5f
                    val previewHeight = previewWidth / imageSize.width * imageSize.height

                    // Swapped: the camera sits above the bottom offset instead of below the top
                    if (swapped) {
                        // The space reserved for the camera is previewWidth tall, a square, not
                        // previewHeight.
                        top = drawSize.height - bottomSpace - previewWidth
                    }
                    val left = (drawSize.width - previewWidth) / 2
                    // With RoundPipAction the corner radius becomes the whole preview width,
                    // larger than half the square's side, instead of the mapped resource radius.
                    if (selectedCommand == PipAction.RoundPipAction.INSTANCE) {
                        cornerRadius = previewWidth
                    }

                    val regionRect = RectF(left, top, previewWidth + left, previewHeight + top)
                    // Moves the rect so its vertical centre lies at top + previewWidth / 2, the
                    // centre of the reserved square. With 540 x 303.75 the shift is 270 - 151.875
                    // = 118.125 down; a portrait 1080x1920 image gives 540 x 960 and a shift of
                    // 210 up.
                    val squareOffset = regionRect.width() / 2f - regionRect.height() / 2f
                    regionRect.offset(0f, squareOffset)

                    val path = Path()
                    path.moveTo(previewWidth, previewHeight)
                    // pathTop equals previewHeight / 2 + previewWidth / 2, so the rounded rect
                    // spans previewHeight / 2 plus and minus previewWidth / 2. That is a
                    // previewWidth square centred in the shape's own coordinates.
                    val pathTop = previewHeight + squareOffset
                    path.addRoundRect(
                        0f,
                        pathTop,
                        previewWidth,
                        pathTop - previewWidth,
                        cornerRadius,
                        cornerRadius,
                        Path.Direction.CW
                    )
                    // PathShape scales the path from its previewWidth x previewHeight reference
                    // size to the bounds it is drawn in, so the path is in preview-local
                    // coordinates, not draw-area ones.
                    val shape = PathShape(path, previewWidth, previewHeight)

                    // roundOut widens to whole pixels, flooring left and top and ceiling right and
                    // bottom, so the integer rect contains the float one.
                    val region = Rect().also {
                        regionRect.roundOut(it)
                    }

                    PipSourceDrawData(
                        rect = region,
                        shape = shape,
                    )
                },
                PipDrawParams(RegionKind.EXTRA) { drawSize, imageSize ->
                    val startPoint = PointF(0f, verticalOffset)
                    PointMapper.mapPoint(physicalScreenSize, startPoint, drawSize)
                    val top = startPoint.y

                    val centerPoint = PointF(0f, centerOffset)
                    PointMapper.mapPoint(physicalScreenSize, centerPoint, drawSize)
                    val centerSpace = centerPoint.y

                    val bottomPoint = PointF(0f, bottomOffset)
                    PointMapper.mapPoint(physicalScreenSize, bottomPoint, drawSize)
                    val bottomSpace = bottomPoint.y

                    // The camera square's side, as computed in the CAMERA lambda; the extra source
                    // is placed relative to it.
                    val cameraHeight = drawSize.width * 0.5f

                    // A landscape or square image spans the full draw width. A portrait image
                    // takes all height left after the top offset, camera square, gap and bottom
                    // offset: with draw 1080x1920 and mapped top 100, gap 40, bottom 200, that is
                    // 1920 - 540 - 100 - 200 - 40 = 1040.
                    val previewHeight = if (imageSize.width >= imageSize.height) {
                        drawSize.width.toFloat() / imageSize.width * imageSize.height
                    } else {
                        drawSize.height - cameraHeight - top - bottomSpace - centerSpace
                    }

                    // Unswapped, the source starts one gap below the camera square (540 + 100 + 40
                    // = 680 in the same example). Swapped, its bottom edge sits gap + camera side
                    // + bottom offset above the draw bottom, so the camera ends up below it.
                    val previewTop = if (swapped) {
                        drawSize.height - bottomSpace - centerSpace - cameraHeight - previewHeight
                    } else {
                        cameraHeight + top + centerSpace
                    }

                    // A portrait width comes from the height by aspect and is centred: 1040 / 1920
                    // * 1080 = 585 wide, left 247.5.
                    val regionRect = if (imageSize.width >= imageSize.height) {
                        RectF(0f, previewTop, drawSize.width.toFloat(), previewHeight + previewTop)
                    } else {
                        val previewWidth = previewHeight / imageSize.height * imageSize.width
                        val left = (drawSize.width - previewWidth) / 2
                        RectF(left, previewTop, previewWidth + left, previewHeight + previewTop)
                    }

                    val region = Rect().also {
                        regionRect.roundOut(it)
                    }

                    // With no clip shape, the extra source is drawn as the plain rectangle.
                    PipSourceDrawData(
                        rect = region,
                        shape = null,
                    )
                },
            ),
        )
    }

    /**
     * Draws one source over the whole draw area and the other as a small round or
     * rounded-rectangle overlay, anchored by the start and vertical offsets. Besides swap and
     * shape, it tracks cameraPosition, which picks how the background is fitted.
     */
    class ReactLayout(
        context: Context,
        private val physicalScreenSize: Size,
        private val verticalOffset: Float,
    ) : PipLayoutMode(R.drawable.ic_pip_layout_react, R.string.pip_mode_react) {

        private val modes = emptyList<PipAction>()

        private val startOffset =
            context.resources.getDimension(R.dimen.pip_react_start_offset)
        private val videoRadius =
            context.resources.getDimension(R.dimen.pip_react_video_radius)

        private val actions = setOf(
            PipAction.SwapVerticalPipAction.INSTANCE,
            PipAction.SquarePipAction.INSTANCE,
            PipAction.RoundPipAction.INSTANCE,
            PipAction.CenteredPipAction.INSTANCE,
            PipAction.OriginalPipAction.INSTANCE,
        )

        private var swapped = false

        private var selectedCommand: ConfigIcon = PipAction.RoundPipAction.INSTANCE
        /**
         * Either CenteredPipAction or OriginalPipAction; only withItem with one of those two
         * changes it.
         */
        private var cameraPosition: PipAction = PipAction.CenteredPipAction.INSTANCE

        /**
         * Position actions go to cameraPosition, and any other non-swap action goes to
         * selectedCommand. The position and shape choices stay separate, and both appear in
         * getItems.
         */
        override fun withItem(action: ConfigIcon): CameraConfigGroup {
            if (action == PipAction.SwapVerticalPipAction.INSTANCE) {
                swapped = !swapped
            } else {
                if (action == PipAction.CenteredPipAction.INSTANCE) {
                    cameraPosition = PipAction.CenteredPipAction.INSTANCE
                } else if (action == PipAction.OriginalPipAction.INSTANCE) {
                    cameraPosition = PipAction.OriginalPipAction.INSTANCE
                } else {
                    selectedCommand = action
                }
            }

            return this
        }

        override fun getItems() = (actions + selectedCommand + cameraPosition) + modes
        /**
         * Which source is background and which is overlay is fixed here when getCategory runs,
         * while the lambdas read cameraPosition and selectedCommand when invoked. A later swap
         * only takes effect in a newly built composition.
         */
        override fun getCategory(): PipParamsComposition {
            // The full-screen source comes first, the small overlay second
            val (backgroundKind, overlayKind) = if (swapped) {
                RegionKind.EXTRA to RegionKind.CAMERA
            } else {
                RegionKind.CAMERA to RegionKind.EXTRA
            }

            return PipParamsComposition(
                params = listOf(
                    PipDrawParams(backgroundKind) { drawSize, imageSize ->
                        val visualPreviewHeight = drawSize.height.toFloat()
                        val visualPreviewWidth = drawSize.width.toFloat()

                        val previewWidth: Float
                        val previewHeight: Float
                        // Landscape with Centered, or portrait with Original, matches the draw
                        // height and lets the width follow the aspect; the other two cases match
                        // the draw width. For a landscape image in a portrait draw area, the first
                        // case overflows sideways and the second leaves bands above and below.
                        if ((imageSize.width >= imageSize.height
                                    && cameraPosition == PipAction.CenteredPipAction.INSTANCE)
                            || ((imageSize.width < imageSize.height
                                    && cameraPosition == PipAction.OriginalPipAction.INSTANCE))
                        ) {
                            previewWidth = visualPreviewHeight / imageSize.height * imageSize.width
                            previewHeight = visualPreviewHeight
                        } else {
                            previewHeight = visualPreviewWidth / imageSize.width * imageSize.height
                            previewWidth = visualPreviewWidth
                        }

                        val regionRect = RectF(
                            0f, 0f, previewWidth, previewHeight
                        )
                        // Centres the preview in the draw area; an oversized side gives a negative
                        // offset. Draw 1080x1920 with image 1920x1080 and Centered gives a 3413.33
                        // x 1920 preview and an x offset of (1080 - 3413.33) / 2 = -1166.67.
                        regionRect.offset(
                            (visualPreviewWidth - previewWidth) / 2f,
                            (visualPreviewHeight - previewHeight) / 2f,
                        )

                        val region = Rect().also {
                            regionRect.roundOut(it)
                        }

                        val offsetPath = Path()

                        // The clip window is a draw-area-sized rect placed at half the overflow on
                        // each axis, in preview coordinates, so only the part inside the draw area
                        // shows. In the example hPadding is 1166.67 and the window spans 1166.67
                        // to 2246.67; where the preview is smaller, the padding clamps to 0.
                        val xPadding = previewWidth - visualPreviewWidth
                        val hPadding = (if (xPadding < 0f) 0f else xPadding) / 2f

                        val yPadding = previewHeight - visualPreviewHeight
                        val vPadding = (if (yPadding < 0f) 0f else yPadding) / 2f

                        offsetPath.addRect(
                            hPadding,
                            vPadding,
                            visualPreviewWidth + hPadding,
                            visualPreviewHeight + vPadding,
                            Path.Direction.CW
                        )

                        PipSourceDrawData(
                            rect = region,
                            shape = PathShape(
                                offsetPath,
                                previewWidth,
                                previewHeight
                            ),
                        )
                    },
                    PipDrawParams(overlayKind) { drawSize, imageSize ->
                        if (selectedCommand == PipAction.RoundPipAction.INSTANCE) {
                            // Round overlay: the image's shorter side is set to 40% of the draw
                            // width and the longer side follows the aspect. Draw 1080 wide with
                            // image 1920x1080 gives 768 x 432.
                            val cameraBaseSize = drawSize.width * 0.4f

                            var previewWidth = cameraBaseSize
                            var previewHeight = cameraBaseSize

                            if (imageSize.width >= imageSize.height) {
                                previewWidth = previewHeight / imageSize.height * imageSize.width
                            } else {
                                previewHeight = previewWidth / imageSize.width * imageSize.height
                            }

                            val verticalPadding: Float
                            val horizontalPadding: Float
                            // Padding is half the excess of the longer side, leaving a centred
                            // square of side cameraBaseSize. In the example horizontalPadding is
                            // 384 - 216 = 168 and verticalPadding is 0.
                            if (previewWidth >= previewHeight) {
                                verticalPadding = 0f
                                horizontalPadding =
                                    previewWidth / 2f - previewHeight / 2f
                            } else {
                                verticalPadding =
                                    previewHeight / 2f - previewWidth / 2f
                                horizontalPadding = 0f
                            }

                            val regionRect = RectF(
                                0f, 0f, previewWidth, previewHeight
                            )

                            val startPoint = PointF(startOffset, verticalOffset)
                            PointMapper.mapPoint(physicalScreenSize, startPoint, drawSize)

                            // The horizontal base is the left edge of an area with the physical
                            // screen's aspect, scaled to the draw height and centred in the draw
                            // width; the mapped start point is added to it. Subtracting the
                            // padding makes the visible square, not the full preview, begin at
                            // that point.
                            regionRect.offset(
                                drawSize.width / 2f
                                        - drawSize.height.toFloat() / physicalScreenSize.height * physicalScreenSize.width / 2f
                                        + startPoint.x - horizontalPadding,
                                startPoint.y -
                                        verticalPadding
                            )

                            val path = Path()
                            // The square inset by the padding, with a corner radius of
                            // previewHeight, which is at least the square's side.
                            path.addRoundRect(
                                horizontalPadding,
                                verticalPadding,
                                previewWidth - horizontalPadding,
                                previewHeight - verticalPadding,
                                previewHeight,
                                previewHeight,
                                Path.Direction.CW
                            )

                            PipSourceDrawData(
                                rect = Rect().also {
                                    regionRect.roundOut(it)
                                },
                                shape = PathShape(
                                    path,
                                    previewWidth,
                                    previewHeight,
                                )
                            )
                        } else if (selectedCommand == PipAction.SquarePipAction.INSTANCE) {
                            // Rounded-rectangle overlay: the image is fitted inside a box of 40%
                            // of the draw width by 30% of its height, keeping its aspect.
                            val vCornerSize = PointF(videoRadius, videoRadius).also {
                                PointMapper.mapPoint(physicalScreenSize, it, drawSize)
                            }
                            var previewWidth = drawSize.width * 0.4f
                            var previewHeight = drawSize.height * 0.3f

                            val radialCornerSize: Float
                            val horizontalScaleRatio =
                                imageSize.width.toDouble() / imageSize.height
                            val maxScaleRatio = previewWidth / previewHeight
                            // Comparing the image aspect with the box aspect picks the limiting
                            // side. Draw 1080x1920 gives a 432 x 576 box (0.75); image 1920x1080
                            // (1.78) keeps width 432 and gets height 243, while 1080x1920 (0.5625)
                            // keeps height 576 and gets width 324. The radius uses the mapped
                            // value on the matching axis.
                            if (horizontalScaleRatio >= maxScaleRatio) {
                                previewHeight = previewWidth / imageSize.width * imageSize.height
                                radialCornerSize = vCornerSize.x
                            } else {
                                previewWidth = previewHeight / imageSize.height * imageSize.width
                                radialCornerSize = vCornerSize.y
                            }

                            val regionRect = RectF(
                                0f, 0f, previewWidth, previewHeight
                            )

                            val startPoint = PointF(startOffset, verticalOffset)
                            PointMapper.mapPoint(physicalScreenSize, startPoint, drawSize)

                            // Same anchor as the round overlay but with no padding, because the
                            // whole preview is visible.
                            regionRect.offset(
                                drawSize.width / 2f
                                        - drawSize.height.toFloat() / physicalScreenSize.height * physicalScreenSize.width / 2f
                                        + startPoint.x,
                                startPoint.y,
                            )

                            val path = Path()
                            path.addRoundRect(
                                0f,
                                0f,
                                previewWidth,
                                previewHeight,
                                radialCornerSize,
                                radialCornerSize,
                                Path.Direction.CW
                            )

                            PipSourceDrawData(
                                rect = Rect().also {
                                    regionRect.roundOut(it)
                                },
                                shape = PathShape(
                                    path,
                                    previewWidth,
                                    previewHeight,
                                )
                            )
                        } else {
                            // Reached when selectedCommand is neither Round nor Square; the
                            // exception is thrown while this lambda runs, not when withItem or
                            // getCategory is called.
                            throw (IllegalArgumentException("Not supported mode"))
                        }
                    },
                ),
            )
        }
    }

    /**
     * Splits the draw area into two stacked halves, one per source. The swap flag picks which half
     * the camera takes, and selectedCommand picks how the extra source is fitted.
     */
    class TopBottomLayout : PipLayoutMode(
        R.drawable.ic_pip_layout_top_bottom,
        R.string.pip_mode_top_bottom,
    ) {

        private val modes = emptyList<PipAction>()

        private val actions = setOf(
            PipAction.SwapVerticalPipAction.INSTANCE,
            PipAction.OriginalPipAction.INSTANCE,
            PipAction.CenteredPipAction.INSTANCE,
        )

        private var swapped = false

        private var selectedCommand: ConfigIcon = PipAction.CenteredPipAction.INSTANCE

        /**
         * SwapVertical flips which half each source uses; any other action becomes
         * selectedCommand, and getCategory treats only CenteredPipAction as centred.
         */
        override fun withItem(action: ConfigIcon): CameraConfigGroup {
            if (action == PipAction.SwapVerticalPipAction.INSTANCE) {
                swapped = !swapped
            } else {
                selectedCommand = action
            }

            return this
        }

        // Fits a source into the top or the bottom half of the draw area
        private fun halfRegion(
            drawSize: Size,
            imageSize: Size,
            matchHeight: Boolean,
            secondHalf: Boolean,
        ): PipSourceDrawData {
            // The target box is the full width and half the height.
            val visualPreviewHeight = drawSize.height / 2f
            val visualPreviewWidth = drawSize.width.toFloat()

            val previewWidth: Float
            val previewHeight: Float
            // matchHeight with a landscape or square image, or no matchHeight with a portrait one,
            // fixes the height at the half height; otherwise the width is fixed. Draw 1080x1920
            // gives a 1080 x 960 box: image 1920x1080 becomes 1706.67 x 960 with matchHeight
            // (overflowing sideways) and 1080 x 607.5 without it.
            if (imageSize.width >= imageSize.height && matchHeight
                || imageSize.width < imageSize.height && !matchHeight
            ) {
                previewWidth = visualPreviewHeight / imageSize.height * imageSize.width
                previewHeight = visualPreviewHeight
            } else {
                previewHeight = visualPreviewWidth / imageSize.width * imageSize.height
                previewWidth = visualPreviewWidth
            }

            val regionRect = RectF(
                0f, 0f, previewWidth, previewHeight
            )
            // Centres the preview in its half. The vertical shift adds the half height scaled by
            // BoolUtils.toInt(secondHalf), which moves a source into the lower half.
            regionRect.offset(
                (visualPreviewWidth - previewWidth) / 2f,
                (visualPreviewHeight - previewHeight) / 2f + BoolUtils.toInt(secondHalf) * visualPreviewHeight,
            )

            val region = Rect().also {
                regionRect.roundOut(it)
            }

            val offsetPath = Path()

            // The clip window is the size of the half box, placed at half of any overflow in
            // preview coordinates. In the 1706.67-wide example hPadding is 313.33, so the sides
            // spilling outside the half are hidden while region itself still extends past it.
            val xPadding = previewWidth - visualPreviewWidth
            val hPadding = (if (xPadding < 0f) 0f else xPadding) / 2f

            val yPadding = previewHeight - visualPreviewHeight
            val vPadding = (if (yPadding < 0f) 0f else yPadding) / 2f

            offsetPath.addRect(
                hPadding,
                vPadding,
                visualPreviewWidth + hPadding,
                visualPreviewHeight + vPadding,
                Path.Direction.CW
            )

            return PipSourceDrawData(
                rect = region,
                shape = PathShape(
                    offsetPath,
                    previewWidth,
                    previewHeight
                ),
            )
        }

        override fun getItems() = (actions + selectedCommand) + modes
        /**
         * The camera always uses matchHeight and takes the lower half only when swapped. The extra
         * source takes the other half and fits by selectedCommand, so the two never share a half.
         */
        override fun getCategory() = PipParamsComposition(
            params = listOf(
                PipDrawParams(RegionKind.CAMERA) { drawSize, imageSize ->
                    halfRegion(drawSize, imageSize, true, swapped)
                },
                PipDrawParams(RegionKind.EXTRA) { drawSize, imageSize ->
                    halfRegion(
                        drawSize,
                        imageSize,
                        selectedCommand == PipAction.CenteredPipAction.INSTANCE,
                        !swapped,
                    )
                },
            ),
        )
    }

    /**
     * Splits the draw area into a left and a right half, with the same swap and fit options as the
     * top-bottom layout, toggled by SwapHorizontalPipAction.
     */
    class LeftRightLayout : PipLayoutMode(
        R.drawable.ic_pip_layout_left_right,
        R.string.pip_mode_left_right,
    ) {

        private val modes = emptyList<PipAction>()

        private val actions = setOf(
            PipAction.SwapHorizontalPipAction.INSTANCE,
            PipAction.OriginalPipAction.INSTANCE,
            PipAction.CenteredPipAction.INSTANCE,
        )

        private var swapped = false

        private var selectedCommand: ConfigIcon = PipAction.CenteredPipAction.INSTANCE

        override fun withItem(action: ConfigIcon): CameraConfigGroup {
            if (action == PipAction.SwapHorizontalPipAction.INSTANCE) {
                swapped = !swapped
            } else {
                selectedCommand = action
            }

            return this
        }

        // Fits a source into the left or the right half of the draw area
        private fun halfRegion(
            drawSize: Size,
            imageSize: Size,
            matchHeight: Boolean,
            secondHalf: Boolean,
        ): PipSourceDrawData {
            val drawHeight = drawSize.height.toFloat()
            val maxPreviewWidth = drawSize.width / 2f
            // baseSize works out to half the draw height, so each box is half the width by half
            // the height, keeping the draw area's aspect, and is centred vertically in the full
            // height.
            val baseSize = maxPreviewWidth / drawSize.width * drawSize.height

            val previewWidth: Float
            val previewHeight: Float
            // Same fit rule as the top-bottom layout, with baseSize as the box height. Draw
            // 1080x1920 gives a 540 x 960 box; image 1920x1080 with matchHeight becomes 1706.67 x
            // 960.
            if (imageSize.width >= imageSize.height && matchHeight
                || imageSize.width < imageSize.height && !matchHeight
            ) {
                previewWidth = baseSize / imageSize.height * imageSize.width
                previewHeight = baseSize
            } else {
                previewHeight = maxPreviewWidth / imageSize.width * imageSize.height
                previewWidth = maxPreviewWidth
            }

            val regionRect = RectF(
                0f, 0f,
                previewWidth, previewHeight
            )
            // Centres horizontally inside the half and adds the half width scaled by
            // BoolUtils.toInt(secondHalf) for the right half; vertical centring uses drawHeight,
            // not baseSize. In the example x is (540 - 1706.67) / 2 = -583.33, plus 540 on the
            // right.
            regionRect.offset(
                (maxPreviewWidth - previewWidth) / 2f
                        + BoolUtils.toInt(secondHalf) * maxPreviewWidth,
                (drawHeight - previewHeight) / 2f,
            )

            val region = Rect().also {
                regionRect.roundOut(it)
            }

            val offsetPath = Path()

            // The window is maxPreviewWidth by baseSize, placed at half the overflow. With
            // hPadding 583.33 in the example, only a 540 x 960 part shows.
            val xPadding =
                previewWidth - maxPreviewWidth
            val hPadding = (if (xPadding < 0f) 0f else xPadding) / 2f
            val yPadding =
                previewHeight - baseSize
            val vPadding =
                (if (yPadding < 0f) 0f else yPadding) / 2f

            offsetPath.addRect(
                hPadding,
                vPadding,
                maxPreviewWidth + hPadding,
                baseSize + vPadding,
                Path.Direction.CW
            )

            return PipSourceDrawData(
                rect = region,
                shape = PathShape(
                    offsetPath, previewWidth,
                    previewHeight
                ),
            )
        }

        override fun getItems() = (actions + selectedCommand) + modes
        /**
         * Same pairing as the top-bottom layout: the camera takes the right half only when
         * swapped, and the extra source takes the other half.
         */
        override fun getCategory() = PipParamsComposition(
            params = listOf(
                PipDrawParams(RegionKind.CAMERA) { drawSize, imageSize ->
                    halfRegion(drawSize, imageSize, true, swapped)
                },
                PipDrawParams(RegionKind.EXTRA) { drawSize, imageSize ->
                    halfRegion(
                        drawSize,
                        imageSize,
                        selectedCommand == PipAction.CenteredPipAction.INSTANCE,
                        !swapped,
                    )
                },
            ),
        )
    }
}
