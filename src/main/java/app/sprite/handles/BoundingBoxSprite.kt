/*
 * Draws a rectangular selection frame from four L-shaped corner handles and four connecting lines,
 * all held as child sprites of the group. The init block creates the handles and lines, registers
 * them in sprites, then sets the padding and a centered pivot. layoutBox places three corners from
 * the box size. Only then does it read every corner's bounds to stretch each line between two
 * neighbouring corners, so the corners must be positioned before the lines are laid out.
 */
package app.sprite.handles

/**
 * Bounding box with four corner handles and four edges
 */
open class BoundingBoxSprite : HandleGroupSprite() {

  private val cornerTopLeft: TransformTarget
  private val cornerTopRight: TransformTarget
  private val cornerBottomLeft: TransformTarget
  private val cornerBottomRight: TransformTarget
  private val edgeLines: List<LineSprite>

  init {
    cornerTopLeft = CornerHandleSprite(ItemPosition.LEFT_TOP)
        .apply { handleId = ID_TOP }
        .also { sprites.add(it) }

    cornerTopRight = CornerHandleSprite(ItemPosition.RIGHT_TOP)
        .apply { handleId = ID_RIGHT }
        .also { sprites.add(it) }

    cornerBottomLeft = CornerHandleSprite(ItemPosition.LEFT_BOTTOM)
        .apply { handleId = ID_BOTTOM }
        .also { sprites.add(it) }

    cornerBottomRight = CornerHandleSprite(ItemPosition.RIGHT_BOTTOM)
        .apply { handleId = ID_LEFT }
        .also { sprites.add(it) }

    // Four lines in a fixed order: index 0 is the top, 1 the bottom, 2 the left and 3 the right
    // edge. layoutBox relies on this order.
    edgeLines = List(4) {
      LineSprite().also { sprites.add(it) }
    }

    // Two 5-unit gaps plus two 14-unit handle lengths, scaled by density; at density 2 this is (10
    // + 28) * 2 = 76 px.
    verticalPadding = (2 * 5f + 14f * 2) * density
    horizontalPadding = (2 * 5f + 14f * 2) * density
    pivot[0] = 0.5f
    pivot[1] = 0.5f
  }

  override fun layoutBox(width: Float, height: Float) {

    // Layout source corners using box size

    cornerTopRight.setX(+width)
    cornerTopRight.setY(0f)

    cornerBottomRight.setX(+width)
    cornerBottomRight.setY(height)

    cornerBottomLeft.setX(0f)
    cornerBottomLeft.setY(+height)

    // Layout bounding box edges using updated corner locations
    val padding = 5f * density

    edgeLines[0].apply {
      // Bounds are obtained per call and handed back with recycle once their coordinates have been
      // read.
      val sourceRect = cornerTopLeft.getBounds()
      val cornerRect = cornerTopRight.getBounds()
      setEndpoints(
          sourceRect.right + padding,
          sourceRect.top,
          cornerRect.left - padding,
          cornerRect.top
      )
      sourceRect.recycle()
      cornerRect.recycle()
    }

    edgeLines[1].apply {
      val sourceRect = cornerBottomLeft.getBounds()
      val cornerRect = cornerBottomRight.getBounds()
      setEndpoints(
          sourceRect.right + padding,
          sourceRect.bottom,
          cornerRect.left - padding,
          cornerRect.bottom
      )
      sourceRect.recycle()
      cornerRect.recycle()
    }

    edgeLines[2].apply {
      val sourceRect = cornerTopLeft.getBounds()
      val cornerRect = cornerBottomLeft.getBounds()
      setEndpoints(
          sourceRect.left,
          sourceRect.bottom + padding,
          cornerRect.left,
          cornerRect.top - padding
      )
      sourceRect.recycle()
      cornerRect.recycle()
    }

    // The right edge is given from the bottom-right handle up to the top-right one, so
    // setEndpoints rotates it to point upward.
    edgeLines[3].apply {
      val sourceRect = cornerTopRight.getBounds()
      val cornerRect = cornerBottomRight.getBounds()
      setEndpoints(
          cornerRect.right,
          cornerRect.top - padding,
          sourceRect.right,
          sourceRect.bottom + padding
      )
      sourceRect.recycle()
      cornerRect.recycle()
    }
  }

  /**
   * Each side gains 8 * density beyond the parent's extra width, e.g. 48 px more in total at
   * density 3.
   */
  override fun getExtraWidth() = super.getExtraWidth() + 8f * density * 2f

  override fun getExtraHeight() = super.getExtraHeight() + 8f * density * 2f

  companion object {
    /**
     * Each ID takes the current shared nextId and advances it, so the four values are consecutive
     * and differ from IDs taken earlier.
     */
    private val ID_TOP = nextId++
    private val ID_RIGHT = nextId++
    private val ID_BOTTOM = nextId++
    private val ID_LEFT = nextId++
  }
}
