/*
 * Extends the bounding box with two short, vertical, touchable bars centered on its left and right
 * edges, laid out after the base class's corners and lines.
 */
package app.sprite.handles

/**
 * Bounding box with two additional line handles on its left and right sides.
 */
class DualLineSprite : BoundingBoxSprite() {
  private val handles: List<LineSprite>

  init {
    val handles = ArrayList<LineSprite>(2)
    for (i in 0..1) {
      val handle = LineSprite(CornerHandleSprite.handleColor, lineWidth = 4f)
      // Each bar is 28 * density long and rotated 90 degrees to stand vertically; the same amount
      // is added to extraPadding below.
      handle.spriteWidth = 28 * density
      handle.isTouchable = true
      handle.isActive = true
      pivot[0] = 0.5f
      pivot[1] = 0.5f
      handle.rotation = 90f
      handles.add(handle)
    }
    sprites.addAll(handles)
    this.handles = handles
    extraPadding += (28) * density
    handles[0].handleId = HANDLE_ID_BASE
    handles[1].handleId = HANDLE_ID_BASE
  }

  override fun layoutBox(width: Float, height: Float) {
    super.layoutBox(width, height)
    handles[0].apply {
      setX(1f)
      // Subtracting half the bar length centers the bar on the box height: with height 200 and a
      // 56 px bar, y is 100 - 28 = 72.
      setY(height / 2f - handles[0].getWidth() / 2f)
    }
    handles[1].apply {
      // The right bar sits at the box width plus one, mirroring the left one at x = 1.
      setX(width + 1f)
      setY(height / 2f - handles[1].getWidth() / 2f)
    }
  }

  companion object {
    private val HANDLE_ID_BASE = nextId++
  }
}
