/*
 * Shows one image sticker as an editor layer. It loads the sticker's bitmap into a GL render
 * target, draws it with a colour matrix and an optional segmentation mask, and turns touch
 * gestures into sticker position, scale and rotation with snapping. Loading starts in glSetup
 * through refresh or refreshSync. Both go through internalLoadBitmapCache to PictureCacheLoadTask,
 * which fills the texture, sets isInitialTextureRendered and posts setImageDimensionTask to place
 * the sticker. onDrawLayer draws only after that flag is set; otherwise it schedules
 * invalidateCache to load again. The UI thread and the loader threads share isCacheLoading,
 * cachePixelSize, wantRefresh and the segmentation fields.
 */
package ly.img.android.pesdk.backend.layer

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.opengl.GLES20
import core.AppContext
import app.asset.StickerAsset
import app.state.events.LayerStateListener
import canvas.GlRectMesh
import gl.GlUtils
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.PlaceholderBitmaps
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.TouchEvent
import ly.img.android.pesdk.utils.TransformedVector
import pool.PoolScope
import geometry.PooledMatrix
import geometry.PooledRect
import programs.StickerProgram
import render.RenderRequest
import segmentation.SegmentationHelper
import snapping.StickerOutlineRenderer
import app.sprite.handles.BoundingBoxSprite
import app.sprite.handles.CornerHandleSprite
import textures.GlRenderTarget
import ly.img.android.opengl.textures.GlTexture
import textures.GlTextureBuffer
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToLong
import kotlin.math.sqrt

/**
 * Receives its own settings' events through LayerStateListener, but only while attached to the UI;
 * onAttachedToUI registers it and onDetachedFromUI removes it.
 */
@SuppressLint("ViewConstructor")
open class StickerLayer(
  stateHandler: StateHandler,
  settings: ImageStickerLayerSettings
) : BaseSpriteLayer(stateHandler, settings), LayerStateListener {

  /**
   * The identity hash code makes the name differ per instance, so every layer's cache load thread
   * gets its own name.
   */
  open val renderTaskID = "${System.identityHashCode(this)}StickerRenderer"

  /**
   * Filled by setSourceSize from the decoded source size during each cache load; they stay 0 until
   * the first load has read the source.
   */
  open var spriteWidth = 0
  open var spriteHeight = 0

  /**
   * Set at the start of a gesture that begins on a corner handle; every later move then pins the
   * parent event's moved point to the sticker centre stored here.
   */
  var startMotionWithFixedCenterPoint = false
  var fixedCenterPointX = 0f
  var fixedCenterPointY = 0f

  /**
   * startPos holds the snapped pose at the start of a gesture; formatPos is rebuilt from startPos
   * plus the gesture history on each move event.
   */
  var startPos = TransformedVector()
  var formatPos = TransformedVector()

  /**
   * Set by refresh() while a load is running and consumed by setImageDimensionTask on the UI
   * thread once that load ends; it is read and written from different threads.
   */
  @Volatile
  var wantRefresh = false

  /**
   * True only after renderCacheBitmap drew into the render target. While false, onDrawLayer draws
   * nothing, and internalLoadBitmapCache never skips a load as too small a change.
   */
  var isInitialTextureRendered = false

  /**
   * cachePixelSize is the pixel budget of the last started load; -1 forces the next load.
   * loadCachePixelSize is what the load task reads. maxCachePixelSize is the source's own pixel
   * count for raster sources and unbounded for vector sources.
   */
  var cachePixelSize: Long = -1
  var loadCachePixelSize: Long = -1
  var maxCachePixelSize = Long.MAX_VALUE
  /**
   * Base size for every TransformedVector built here; while its width or height is 0, previewSize
   * is 0 and no load is started.
   */
  val imageRect: Rect = Rect()

  /**
   * Runs synchronously on the caller's thread for synchronous loads, or through startTask for
   * asynchronous ones.
   */
  open val loadPictureCacheTask: ThreadUtils.NamedThread = PictureCacheLoadTask()

  /**
   * Set when a load starts and cleared at the end of PictureCacheLoadTask.run. While it is set,
   * asynchronous loads are refused and refresh() only records wantRefresh.
   */
  var isCacheLoading = false

  /**
   * Starts as a placeholder bitmap in glSetup; a successful segmentation result for the current
   * asset replaces its content.
   */
  private lateinit var maskTexture: GlTexture
  private var segmentationNeedUpdate = false
  // The asset whose segmentation runs; its result is not applied to another asset.
  private var segmentedAsset: StickerAsset? = null

  // UI Stuff
  open val snappingHelper: StickerOutlineRenderer = StickerOutlineRenderer(
    SNAP_RANGE_IN_DP,
    SNAP_PADDING_LEFT,
    SNAP_PADDING_TOP,
    SNAP_PADDING_RIGHT,
    SNAP_PADDING_BOTTOM,
    SNAP_TO_HORIZONTAL_CENTER,
    SNAP_TO_VERTICAL_CENTER,
    SORTED_ROTATION_SNAP_POINTS,
    stateHandler
  )

  private val segmentationHelper = SegmentationHelper().also { helper ->
    // The segmenter depends on classes that may be missing at runtime.
    try {
      helper.segmenter?.onResult = { result: Bitmap, success: Boolean ->
        // A result for an asset replaced while it ran is dropped; a new asset that waits for the
        // segmenter is loaded and segmented now.
        if (segmentedAsset != settings.stickerAsset) {
          if (segmentationNeedUpdate) refresh()
        } else {
          // The mask texture changes only on success; either way the state tells onDrawLayer
          // whether the mask may be applied.
          val state = if (success) {
            maskTexture.updateBitmap(result)
            ImageStickerLayerSettings.BackgroundRemovalState.SUPPORTED
          } else {
            ImageStickerLayerSettings.BackgroundRemovalState.UNSUPPORTED
          }
          settings.backgroundRemovalState = state
        }

        try {
          // The segmenter's input bitmap is recycled after every result, whether or not the result
          // was used.
          val segmenter = helper.segmenter
          if (segmenter != null) {
            segmenter.inputBitmap?.recycle()
            segmenter.inputBitmap = null
          }
        } catch (e: NoClassDefFoundError) {
        }
        Unit
      }
    } catch (e: NoClassDefFoundError) {
    }
  }

  /**
   * Posted to the UI thread at the end of each load. It places the sticker, then starts any
   * refresh requested during that load; isCacheLoading is already cleared by then, so this refresh
   * starts a new load.
   */
  val setImageDimensionTask = object : ThreadUtils.ThreadTask() {
    override fun run() {
      setImageDimensions()
      if (wantRefresh) {
        wantRefresh = false
        refresh()
      }
    }
  }

  /**
   * Runs off the UI thread, scheduled from onDrawLayer. The asynchronous load uses previewSize, so
   * it does nothing while that size is 0 or a load is already running.
   */
  val invalidateCache = object : ThreadUtils.ThreadTask() {
    override fun run() {
      loadBitmapCacheAsync()

      // make sure we call this on ui thread again, to cause a render call of this instance if
      // the above didn't render anything.
      if (!isInitialTextureRendered) {
        ThreadUtils.postUi(this)
        render()
      }
    }
  }

  val settings: ImageStickerLayerSettings =
    settings
  override fun isRelativeToCrop(): Boolean = false
  /**
   * On-screen area in pixels of the unrotated sprite rectangle under the UI transformation, e.g. a
   * 200 x 150 rect gives 30000. It is 0 while imageRect is empty, and internalLoadBitmapCache
   * treats 0 as nothing to load.
   */
  private val previewSize: Long
    get() = if (imageRect.width() > 0 && imageRect.height() > 0) {
      val spriteDestinationRect = obtainSpriteDestinationRect(
        imageToScreenUITransformation
      )
      val size = (spriteDestinationRect.width() * spriteDestinationRect.height()).roundToLong()

      spriteDestinationRect.recycle()
      size
    } else {
      0L
    }

  // UI Stuff
  val boundingBoxUIElement = BoundingBoxSprite()

  /**
   * Created in glSetup; internalLoadBitmapCache checks whether glTexture is initialized so that
   * loads requested before GL setup are refused.
   */
  lateinit var glProgramSticker: StickerProgram
  open lateinit var glTexture: GlTexture
  lateinit var glLayerRect: GlRectMesh

  var uiPaint = Paint().apply {
    alpha = 255
    isFilterBitmap = true
    isAntiAlias = true
  }
  /**
   * Placement runs on a worker thread. The source is invalidated and a render is requested before
   * any GL setup; actual loading waits for glSetup.
   */
  init {
    willDrawUi = true

    object : ThreadUtils.ThreadTask() {
      override fun run() {
        setImageDimensions()
      }
    }.let { ThreadUtils.execute(it) }

    this.settings.stickerAsset.stickerSource.invalidate()
    render()
  }

  /**
   * A tap counts as inside when isInBitmap accepts it, and it is consumed even when the sticker
   * does not cycle.
   */
  override fun doRespondOnClick(event: TouchEvent): Boolean {
    return if (isInBitmap(event)) {
      // Variants wrap around, e.g. index 2 of 3 variants goes to (2 + 1) % 3 = 0.
      if (settings.cycleEnabled && settings.variantCount > 1) {
        settings.setVariant((settings.variantIndex + 1) % settings.variantCount)
        // CONFIG is the event onStateChangeEvent answers by invalidating the source and resetting
        // background removal.
        settings.dispatchEvent("ImageStickerLayerSettings.CONFIG", false)
        refresh()
      }
      true
    } else {
      false
    }
  }

  /**
   * A new GL context means earlier textures are gone, so the cache state is reset to force a full
   * reload.
   */
  override fun glSetup(): Boolean {
    isInitialTextureRendered = false
    isCacheLoading = false
    cachePixelSize = -1L

    glLayerRect = GlRectMesh()
    // A 1 x 1 placeholder; renderCacheBitmap resizes it to the computed target size before
    // drawing.
    glTexture = GlRenderTarget(1, 1)
    glTexture.setFilterAndWrap(
      GLES20.GL_LINEAR,
      GLES20.GL_LINEAR,
      GLES20.GL_CLAMP_TO_EDGE,
      GLES20.GL_CLAMP_TO_EDGE
    )

    glProgramSticker = StickerProgram()
    glProgramSticker.setBlendEnabled(true)

    maskTexture = GlTexture.LINEAR()
    maskTexture.updateBitmap(PlaceholderBitmaps.NOTHING_BITMAP)

    // Only temporary assets are sent to segmentation.
    segmentationNeedUpdate = settings.stickerAsset.isTemporary

    // Headless rendering loads synchronously and returns whether a load ran; interactive rendering
    // starts an asynchronous load and reports success at once.
    return if (isHeadlessRenderer) {
      refreshSync()
    } else {
      refresh(); true
    }
  }

  open fun loadBitmapCacheAsync(pixelSize: Long = previewSize): Boolean {
    return internalLoadBitmapCache(pixelSize, false)
  }

  open fun loadBitmapCacheSync(pixelSize: Long = previewSize): Boolean {
    return internalLoadBitmapCache(pixelSize, true)
  }

  /**
   * Returns true only when a load was started or run. Passing task = true runs the load on the
   * calling thread, even while an asynchronous load is marked as running.
   */
  @SuppressLint("WrongThread")
  open fun internalLoadBitmapCache(newPixelSize: Long, task: Boolean): Boolean {
    // A zero budget means the sprite has no size yet, so there is nothing worth loading.
    if (newPixelSize == 0L) {
      return false
    }

    if (!this::glTexture.isInitialized) {
      return false
    }

    if (isCacheLoading && !task) {
      return false
    }

    // Within the source's own pixels, but never below CACHE_THRESHOLD (a small raster source
    // has fewer pixels than that).
    val snapPixelSize = newPixelSize.coerceAtMost(maxCachePixelSize).coerceAtLeast(CACHE_THRESHOLD)

    // The threshold is the growth from adding a one-pixel border to the current texture, 2w + 2h +
    // 4, but at least CACHE_THRESHOLD. For a 512 x 256 texture that is 1540, so 16384 applies; a
    // change from 131072 to 140000 pixels (8928) is then skipped.
    val threshold = max(
      (glTexture.width + 2L) * (glTexture.height + 2L)
          - (glTexture.width * glTexture.height),
      CACHE_THRESHOLD
    )
    // The skip applies only after a texture was drawn and a size was recorded; refresh sets
    // cachePixelSize to -1 to bypass it.
    if (isInitialTextureRendered
      && cachePixelSize >= 0
      && abs(snapPixelSize - cachePixelSize) < threshold
    ) {
      return false
    }

    // cachePixelSize is set when the load starts, not when it ends, so later requests compare
    // against the pending budget.
    isCacheLoading = true
    loadCachePixelSize = snapPixelSize
    cachePixelSize = snapPixelSize
    if (task) {
      loadPictureCacheTask.run()
    } else {
      loadPictureCacheTask.startTask()
    }

    return true
  }

  /**
   * The touch point is mapped back through the sprite's translation, flip and rotation, then
   * tested against the origin-centred destination rectangle.
   */
  fun isInBitmap(event: TouchEvent): Boolean {
    val spriteMatrix = obtainSpriteMatrix()
    val invertSpriteMatrix = spriteMatrix.inverted()
    val touchPoint = event.getMappedPoint()
    invertSpriteMatrix.mapPoints(touchPoint)
    invertSpriteMatrix.recycle()
    spriteMatrix.recycle()

    // Check if the touch is in the square
    val rect = obtainSpriteDestinationRect(imageToScreenUITransformation)
    // A negative inset enlarges the hit area by 10 dp on each side, e.g. 30 px per side at density
    // 3.
    rect.inset(-uiDensity * 10, -uiDensity * 10)

    val isInSprite = rect.contains(touchPoint[0], touchPoint[1])
    rect.recycle()

    return isInSprite
  }

  /**
   * Return the sprite destination Rect in screen space before adding rotation and position. So like
   * it is on the screen before rotation and position.
   *
   * @param transformation Image -> Screen matrix.
   * @return new rect in screen space, centered at the origin.
   */
  fun obtainSpriteDestinationRect(transformation: PooledMatrix): PooledRect {
    // Sprite sizes are clamped to at least 1, so before the first load has set spriteWidth and
    // spriteHeight the fit still gets a positive size.
    val m = obtainSpriteVector(transformation)
    val rect = PooledRect.obtainFitted(
      max(spriteWidth.toFloat(), 1f),
      max(spriteHeight.toFloat(), 1f), m.sourceRadius, m.sourceRadius
    )
    // Centring on the origin lets callers apply position and rotation with a matrix afterwards.
    rect.offset(-rect.centerX(), -rect.centerY())
    m.recycle()
    return rect
  }

  /**
   * Return the sprite Matrix in screen space.
   *
   * @return new Matrix in screen space.
   */
  fun obtainSpriteMatrix(): PooledMatrix {
    // A null transformation keeps source coordinates. The flip and the rotation both pivot on the
    // sprite centre, flip first. The caller must recycle the matrix.
    val m = obtainSpriteVector(null)
    val matrix = PooledMatrix.obtain()
    matrix.postTranslate(m.sourcePositionX, m.sourcePositionY)
    if (settings.isFlipped) {
      matrix.postScale(-1f, 1f, m.sourcePositionX, m.sourcePositionY)
    }
    matrix.postRotate(m.sourceRotation, m.sourcePositionX, m.sourcePositionY)
    m.recycle()
    return matrix
  }

  /**
   * Return the sprite destination Rect in screen space.
   *
   * @param withRotation if set to false the rect will not be rotated
   * @return new rect in screen space.
   */
  fun obtainSpriteScreenBounds(withRotation: Boolean = true): PooledRect {
    // Uses destination values, which are the sprite pose under the UI transformation.
    val spriteVector = obtainSpriteVector(imageToScreenUITransformation)

    val rect = PooledRect.obtainFitted(
      spriteWidth.toFloat(), spriteHeight.toFloat(),
      spriteVector.destinationRadius, spriteVector.destinationRadius
    )
    rect.offset(-rect.centerX(), -rect.centerY())
    val spriteMatrix = PooledMatrix.obtain()
    spriteMatrix.postTranslate(
      spriteVector.destinationPositionX, spriteVector.destinationPositionY
    )
    if (settings.isFlipped) {
      spriteMatrix.postScale(
        -1f, 1f, spriteVector.destinationPositionX, spriteVector.destinationPositionY
      )
    }
    // Without rotation the result is the plain moving area used for snapping. With rotation,
    // mapRect gives the axis-aligned box around the rotated sprite.
    if (withRotation) {
      spriteMatrix.postRotate(
        spriteVector.destinationRotation, spriteVector.destinationPositionX,
        spriteVector.destinationPositionY
      )
    }
    // The rect and the vector are recycled here; the returned rect belongs to the caller, who must
    // recycle it.
    spriteMatrix.mapRect(rect)
    spriteMatrix.recycle()
    spriteVector.recycle()
    return rect
  }

  /**
   * Creates a new [TransformedVector] with the value from the sprite. The callee needs to
   * recycle the new created [TransformedVector].
   *
   * @param transformation the matrix to transform
   * @return the new vector.
   */
  fun obtainSpriteVector(transformation: PooledMatrix?): TransformedVector {
    // Comes from a pool. The settings' position, scale and rotation become the source pose, and
    // the matrix, if given, maps it to the destination pose.
    val spriteVector = TransformedVector.POOL.obtain()
    spriteVector.setMatrixSized(
      transformation,
      imageRect.width(),
      imageRect.height()
    )
    spriteVector.setSourcePositionScaledAll(
      settings.positionX(),
      settings.positionY(),
      settings.scale(),
      settings.rotation()
    )
    return spriteVector
  }

  override fun onAttachedToUI(stateHandler: StateHandler) {
    super.onAttachedToUI(stateHandler)

    settings.addStateListener(this)
  }

  override fun onDetachedFromUI(stateHandler: StateHandler) {
    super.onDetachedFromUI(stateHandler)

    settings.removeStateListener(this)
  }

  /**
   * Until a texture exists, a non-preview draw schedules invalidateCache. flagAsIncomplete marks
   * the frame so another render is requested.
   */
  override fun onDrawLayer(requested: RenderRequest) {
    if (!isInitialTextureRendered) {
      // the image is not loaded, so start the load task
      if (!requested.isPreviewMode) {
        ThreadUtils.execute(invalidateCache)
      }

      flagAsIncomplete()
      return
    }

    // A copy of the request transformation, so it can be concatenated and recycled without
    // touching the request.
    val realTransMatrix = PooledMatrix.obtain().also { it.set(requested.getTransformation()) }
    val realDestRect = requested.getRegion()
    val spriteMatrix = obtainSpriteMatrix()
    spriteMatrix.postConcat(realTransMatrix)
    val spriteScreenRect = obtainSpriteDestinationRect(realTransMatrix)

    // Vertex positions come from the sprite rect under the request transformation; texture
    // coordinates are clipped against the visible image rect.
    glLayerRect.setPositionRect(spriteScreenRect, spriteMatrix, realDestRect)
    val visibleRect = PooledRect.obtain()
    showState.fillImageRect(visibleRect, requested.getTransformation())
    glLayerRect.setTextureRect(spriteScreenRect, spriteMatrix, visibleRect)
    spriteMatrix.recycle()

    // Values for the background shader
    val x = visibleRect.centerX() / realDestRect.width()
    val y = visibleRect.centerY() / realDestRect.height()
    val width = visibleRect.width() / realDestRect.width()
    val height = visibleRect.height() / realDestRect.height()
    val aspectRatio: Float = realDestRect.getAspect()
    spriteScreenRect.recycle()
    visibleRect.recycle()

    // In preview mode the cache is reloaded synchronously at the sprite's size under this
    // request's transformation, so the texture resolution follows the rendered size.
    if (requested.isPreviewMode) {
      val destinationRect = obtainSpriteDestinationRect(realTransMatrix)
      loadBitmapCacheSync(
        (destinationRect.width() * destinationRect.height()).roundToLong()
      )
      destinationRect.recycle()
    }

    // An empty buffer texture resets isInitialTextureRendered, so the next draw starts a reload.
    if (glTexture.let { it is GlTextureBuffer && it.isEmpty }) {
      flagAsIncomplete()
      isInitialTextureRendered = false
    } else {
      // calling the shader with the texture to draw
      GlUtils.drawQuad(glProgramSticker, glTexture.textureHandle, 0, 0, 6)

      // Update rectangle and texture position/coords
      glLayerRect.enable(glProgramSticker)

      // Each uniform location is looked up once and stored on the program; -1 means not looked up
      // yet.
      if (glProgramSticker.maskLocation == -1)
        glProgramSticker.maskLocation = glProgramSticker.getUniformLocation("u_maskTexture")

      // The mask uses texture unit 1 and the image uses unit 0.
      maskTexture.bindTexture(glProgramSticker.maskLocation, GLES20.GL_TEXTURE1)

      // The mask is applied only when all three hold: the mask texture has more than one layer,
      // background removal is enabled, and segmentation succeeded.
      val isMaskAvailable = maskTexture.layerCount > 1 &&
          settings.hasBackgroundRemoval() &&
          settings.backgroundRemovalState == ImageStickerLayerSettings.BackgroundRemovalState.SUPPORTED

      if (glProgramSticker.applyMaskLocation == -1)
        glProgramSticker.applyMaskLocation = glProgramSticker.getUniformLocation("u_applyMask")

      GLES20.glUniform1i(glProgramSticker.applyMaskLocation, if (isMaskAvailable) 1 else 0)

      if (glProgramSticker.imageLocation == -1)
        glProgramSticker.imageLocation = glProgramSticker.getUniformLocation("u_image")

      glTexture.bindTexture(glProgramSticker.imageLocation, GLES20.GL_TEXTURE0)

      val colorMatrix = settings.colorMatrix()

      // The colour matrix array is read as four rows of five values. The first four of each row go
      // into the 4 x 4 uniform, and the fifth value is the row's offset.
      val matrix = colorMatrix.array
      val matrixArray = glProgramSticker.colorMatrixArray
      System.arraycopy(matrix, 0, matrixArray, 0, 4)
      System.arraycopy(matrix, 5, matrixArray, 4, 4)
      System.arraycopy(matrix, 10, matrixArray, 8, 4)
      System.arraycopy(matrix, 15, matrixArray, 12, 4)

      if (glProgramSticker.colorMatrixLocation == -1)
        glProgramSticker.colorMatrixLocation = glProgramSticker.getUniformLocation("u_colorMatrix")

      GLES20.glUniformMatrix4fv(
        glProgramSticker.colorMatrixLocation,
        1, false, matrixArray, 0
      )

      // Offsets are on a 0 to 255 scale and are divided into shader units, e.g. 51 becomes 0.2.
      val offsetR = matrix[4] / 255f
      val offsetG = matrix[9] / 255f
      val offsetB = matrix[14] / 255f
      val offsetA = matrix[19] / 255f
      if (glProgramSticker.colorOffsetLocation == -1)
        glProgramSticker.colorOffsetLocation =
            glProgramSticker.getUniformLocation("u_colorOffset")

      GLES20.glUniform4f(glProgramSticker.colorOffsetLocation, offsetR, offsetG, offsetB, offsetA)

      // The colour, the region aspect and the normalized visible rect are uploaded on every draw.
      val colorValues = OUTSIDE_COLOR_RGBA
      if (glProgramSticker.outsideLineColorLocation == -1)
        glProgramSticker.outsideLineColorLocation =
            glProgramSticker.getUniformLocation("u_outsideLineColor")
      GLES20.glUniform4fv(
        glProgramSticker.outsideLineColorLocation,
        1, colorValues, 0
      )

      if (glProgramSticker.outsideLineAspectLocation == -1)
        glProgramSticker.outsideLineAspectLocation =
            glProgramSticker.getUniformLocation("u_outsideLineAspect")

      GLES20.glUniform1f(glProgramSticker.outsideLineAspectLocation, aspectRatio)
      if (glProgramSticker.outsideRangeRectLocation == -1)
        glProgramSticker.outsideRangeRectLocation =
            glProgramSticker.getUniformLocation("u_outsideRangeRect")

      GLES20.glUniform4f(glProgramSticker.outsideRangeRectLocation, x, y, width, height)

      glLayerRect.draw()
      glLayerRect.disable()
    }

    realTransMatrix.recycle()

    // After every non-preview draw, a reload is scheduled so the cache follows the current
    // on-screen size; small size changes are skipped by the threshold.
    if (!requested.isPreviewMode) {
      ThreadUtils.execute(invalidateCache)
    }
  }

  /**
   * Snapping guides and the bounding box are drawn only while the sticker is being edited.
   */
  override fun onDrawUI(canvas: Canvas) {
    super.onDrawUI(canvas)

    if (!settings.isEditing) {
      return
    }

    // Every pooled rect and vector below is added to the scope, so a single recycle call releases
    // them all.
    val scope = PoolScope.obtain()
    // Snapping Helper
    val outlineRenderer = snappingHelper
    val visibleMovingArea = obtainSpriteScreenBounds(false)
    scope.add(visibleMovingArea)
    val movedWithRotationVector = obtainSpriteVector(
      imageToScreenUITransformation
    )
    scope.add(movedWithRotationVector)
    val movedWithRotationRect = obtainSpriteScreenBounds(true)
    scope.add(movedWithRotationRect)
    val transformation = imageToScreenUITransformation
    val ownVisibleArea = PooledRect.obtain().also { scope.add(it) }
    showState.fillImageRect(ownVisibleArea, transformation)
    outlineRenderer.draw(
      canvas,
      movedWithRotationVector,
      visibleMovingArea,
      movedWithRotationRect,
      ownVisibleArea
    )
    scope.recycle()

    updateUIElements()
    boundingBoxUIElement.draw(canvas)
  }

  /**
   * Updates the bounding box to the sprite's current position, rotation and size.
   */
  fun updateUIElements() {
    // The bounding box gets the UI transformation plus the sprite's source position and rotation,
    // and its size comes from the unrotated destination rect.
    val positionTransform = TransformedVector.POOL.obtain()
    positionTransform.setMatrixSized(
      imageToScreenUITransformation,
      imageRect.width(),
      imageRect.height()
    )
    positionTransform.setSourcePositionScaledAll(
      settings.positionX(),
      settings.positionY(),
      settings.scale(),
      settings.rotation()
    )

    boundingBoxUIElement.setTransform(imageToScreenUITransformation)
    val boundingBox = boundingBoxUIElement
    val positionX = positionTransform.sourcePositionX
    val positionY = positionTransform.sourcePositionY
    boundingBox.setPositionX(positionX)
    boundingBox.setPositionY(positionY)
    boundingBoxUIElement.rotation = positionTransform.sourceRotation

    val rect = obtainSpriteDestinationRect(imageToScreenUITransformation)
    boundingBoxUIElement.setSize(rect.width(), rect.height())
    rect.recycle()

    positionTransform.recycle()
  }

  /**
   * Three cases. At gesture start the pose is stored in startPos and snapped, and snapping is
   * reset. On pointer up only snapping is reset. Every other move rebuilds formatPos and writes it
   * to settings. A render is requested in every case.
   */
  override fun onMotionEvent(event: TouchEvent) {
    val scope = PoolScope.obtain()
    if (isMovable) {
      updateUIElements()
      startPos.setMatrixSized(
        imageToScreenUITransformation, imageRect.width(), imageRect.height()
      )
      formatPos.setMatrixSized(
        imageToScreenUITransformation, imageRect.width(), imageRect.height()
      )

      val spriteBounds = obtainSpriteScreenBounds()
      scope.add(spriteBounds)
      val transformation = imageToScreenUITransformation
      val visibleArea = PooledRect.obtain().also { scope.add(it) }
      showState.fillImageRect(visibleArea, transformation)
      // Pose at gesture start. A corner-handle hit switches to pivoting around the sprite centre
      // by pinning the parent's moved point there.
      if (event.pendingUpdate) {
        startPos.setSourcePositionScaledAll(
          settings.positionX(), settings.positionY(),
          settings.scale(),
          settings.rotation()
        )

        startMotionWithFixedCenterPoint =
          boundingBoxUIElement.hitTest(event.parent.getMappedPoint()) is CornerHandleSprite
        if (startMotionWithFixedCenterPoint) {
          fixedCenterPointX = startPos.destinationPositionX
          fixedCenterPointY = startPos.destinationPositionY
          event.parent.setMovedPoint(fixedCenterPointX, fixedCenterPointY)
        }

        val history = event.parent.getHistory()
        // The history and the pooled rects are released together through the scope at the end of
        // the event.
        scope.add { history.recycle() }
        val startDistance = history.startDistance

        startPos.setDestinationPosition(
          snappingHelper.snapX(startPos.destinationPositionX, visibleArea, spriteBounds),
          snappingHelper.snapY(startPos.destinationPositionY, visibleArea, spriteBounds),
          destinationRotation = snappingHelper.snapRotationStart(startPos.destinationRotation, startDistance)
        )

        snappingHelper.resetSnapping()
      } else if (event.isPointerUp) {
        snappingHelper.resetSnapping()
      } else {
        if (startMotionWithFixedCenterPoint) {
          event.parent.setMovedPoint(fixedCenterPointX, fixedCenterPointY)
        }

        // Each move starts from startPos, not from the last move, so history diffs are absolute,
        // e.g. a start radius of 100 with history.scale 1.5 gives 150.
        formatPos.setDestinationPosition(
          startPos.destinationPositionX,
          startPos.destinationPositionY,
          startPos.destinationRadius,
          startPos.destinationRotation
        )
        val history = event.parent.getHistory()
        scope.add { history.recycle() }

        formatPos.translateDestination(history.xDiff, history.yDiff)
        formatPos.destinationRotation =
          formatPos.destinationRotation + history.angleDiff
        formatPos.destinationRadius =
          formatPos.destinationRadius * history.scale
        // Rotation snapping is told whether the gesture uses several pointers or a corner handle.
        formatPos.destinationRotation = (
          snappingHelper.snapRotation(
            formatPos.destinationRotation, history.startDistance,
            event.pointerCount > 1 || startMotionWithFixedCenterPoint
          )
        )

        // Border snapping
        formatPos.setDestinationPosition(
          snappingHelper.snapFormatX(formatPos.destinationPositionX, visibleArea, spriteBounds),
          snappingHelper.snapFormatY(formatPos.destinationPositionY, visibleArea, spriteBounds)
        )

        // Keep the sticker center inside the visible area
        formatPos.setDestinationPosition(
          formatPos.destinationPositionX.coerceIn(visibleArea.left, visibleArea.right),
          formatPos.destinationPositionY.coerceIn(visibleArea.top, visibleArea.bottom)
        )

        // Only the normalized source values are stored in settings; on the next event they are
        // rebuilt from startPos again.
        settings.updatePosition(
          formatPos.sourceXNormalized, formatPos.sourceYNormalized,
          formatPos.sourceRadiusNormalized, formatPos.sourceRotation
        )
      }
    }

    scope.recycle()
    render()
  }


  /**
   * Like glSetup, this clears the cache state, so the next draw sees no texture and schedules a
   * reload.
   */
  override fun onRebound() {
    super.onRebound()
    isInitialTextureRendered = false
    isCacheLoading = false
    cachePixelSize = -1L

    render()
  }

  /**
   * CONFIG marks a changed asset or variant: the source is reloaded, temporary assets are
   * segmented again and background removal starts over. Position, colour, placement and edit-mode
   * events only redraw; a reverted state reloads and redraws.
   */
  override fun onStateChangeEvent(
    event: String,
  ) {
    when (event) {
      "ImageStickerLayerSettings.CONFIG" -> {
        settings.stickerAsset.stickerSource.invalidate()
        segmentationNeedUpdate = settings.stickerAsset.isTemporary
        settings.backgroundRemovalState = ImageStickerLayerSettings.BackgroundRemovalState.IN_PROCESS
        settings.removeBackground = false

        refresh()
      }

      "ImageStickerLayerSettings.REMOVE_BACKGROUND",
      "ImageStickerLayerSettings.SpriteLayer.POSITION",
      "ImageStickerLayerSettings.SpriteLayer.COLOR_FILTER",
      "ImageStickerLayerSettings.SpriteLayer.PLACEMENT_INVALID",
      "ImageStickerLayerSettings.EDIT_MODE" -> render()

      "ImageStickerLayerSettings.STATE_REVERTED" -> {
        refresh()
        render()
      }
    }
  }

  override fun onWorldTransformationChanged(
    showState: EditorShowState,
  ) {
    super.onWorldTransformationChanged(showState)

  }

  /**
   * If a reload was requested while loading, it is done once the current load has finished.
   */
  open fun refresh() {
    // Setting cachePixelSize to -1 makes internalLoadBitmapCache load even when the size is
    // unchanged.
    if (isCacheLoading) {
      wantRefresh = true
    } else {
      cachePixelSize = -1
      isCacheLoading = false
      loadBitmapCacheAsync()
    }
  }

  /**
   * Returns whether a load actually ran; it is still refused while GL is not set up or previewSize
   * is 0.
   */
  open fun refreshSync(): Boolean {
    cachePixelSize = -1
    isCacheLoading = false
    return loadBitmapCacheSync()
  }

  /**
   * If there is no given valid position the sticker will be centered on the screen.
   */
  fun setImageDimensions() {
    // Runs only after a texture exists and imageRect is known. When isDefaultPlaced is false, the
    // sticker is centred on the visible image with rotation 0 and a radius of 0.75 times the
    // smaller side, e.g. 1200 x 800 bounds give 600.
    if (imageRect.width() != 0 && isInitialTextureRendered) {
      if (!settings.isDefaultPlaced) {
        val positionTransform = obtainSpriteVector(imageToScreenUITransformation)
        val transformation = imageToScreenUITransformation
        val imageBounds = PooledRect.obtain()
        showState.fillImageRect(imageBounds, transformation)

        positionTransform.setDestinationPosition(
          imageBounds.centerX(),
          imageBounds.centerY(),
          min(imageBounds.width(), imageBounds.height()) * .75f, 0f
        )
        imageBounds.recycle()

        // At start set the scaling to .75
        settings.updatePosition(
          positionTransform.sourceXNormalized,
          positionTransform.sourceYNormalized,
          positionTransform.sourceRadiusNormalized,
          positionTransform.sourceRotation
        )
        positionTransform.recycle()

        // In crop mode the computed placement is replaced by resetPosition.
        if (stateHandler.getStateModel(TransformSettings::class.java).isInCropMode) {
          settings.resetPosition()
        }
      }
      render()
    }
  }

  override fun setImageRect(rect: Rect) {
    imageRect.set(rect)
  }


  /**
   * Called from the load thread; the aspect ratio is stored as width divided by height.
   */
  fun setSourceSize(width: Int, height: Int) {
    spriteWidth = width
    spriteHeight = height
    settings.aspectRatio = width.toDouble() / height
    render()
  }

  /**
   * Loads the sticker bitmap into the texture cache.
   */
  inner class PictureCacheLoadTask : ThreadUtils.NamedThread(renderTaskID) {
    /**
     * Reads the current asset at the start of each run, then renders it into glTexture. run holds
     * both the object monitor and lock, so synchronous and asynchronous loads never overlap.
     */
    var source: StickerAsset? = null
    val paint = Paint().apply {
      isAntiAlias = false
      isFilterBitmap = true
    }
    val lock = ReentrantLock()

    /**
     * Needs glTexture to be a GlRenderTarget; any other texture leaves this method without
     * drawing.
     */
    @Synchronized
    fun renderCacheBitmap() {
      val renderTarget = glTexture as? GlRenderTarget ?: return

      // The pixel budget is split to keep the source aspect: w = sqrt(pixels * ratio), h =
      // sqrt(pixels / ratio), each capped at 2048. For example 40000 pixels for an 800 x 200
      // source give 400 x 100.
      val pixel = max(loadCachePixelSize, CACHE_THRESHOLD)

      val asset = this.source
      if (asset == null) {
        flagAsIncomplete()
        return
      }
      val source = asset.stickerSource
      val context = stateHandler.context.get()
      ImageSource.setContextThemeWrapper(context ?: AppContext.context)

      val size = source.size
      val bitmapSize = intArrayOf(size.width, size.height)
      setSourceSize(size.width, bitmapSize[1])

      // This limit is read by the next internalLoadBitmapCache to cap the budget.
      maxCachePixelSize = if (source.isVector) {
        Long.MAX_VALUE
      } else {
        ceil((bitmapSize[0] * bitmapSize[1]).toDouble()).toLong()
      }

      val ratio = bitmapSize[0].toDouble() / bitmapSize[1]
      val pixelCount = pixel.toDouble()
      val targetWidth = min(sqrt(pixelCount * ratio).toInt(), 2048)
      val targetHeight = min(sqrt(pixelCount / ratio).toInt(), 2048)

      val bitmap = source.getBitmap(targetWidth, targetHeight, true)

      if (bitmap == null) {
        flagAsIncomplete()
        return
      }

      // The mask input is scaled so its shorter side is about 256 px and never upscaled, e.g. 1024
      // x 768 uses scale 3 and gives 341 x 256, while 200 x 100 stays as it is.
      if (segmentationNeedUpdate) {
        val sourceWidth = size.width.toFloat()
        val sourceHeight = size.height.toFloat()
        val scale = (if (sourceWidth / sourceHeight < 1f) sourceWidth / MASK_SIZE_IN_PIXEL
        else sourceHeight / MASK_SIZE_IN_PIXEL).coerceAtLeast(1f)
        val maskBitmap = source.getBitmap((size.width / scale).toInt(), (size.height / scale).toInt(), true)

        if (maskBitmap != null) {
          // Headless rendering segments synchronously; otherwise segmentation runs asynchronously.
          val async = !isHeadlessRenderer
          val segmenter = segmentationHelper.segmenter
          // compareAndSet lets only one segmentation run at a time; if one is already running this
          // request is skipped, and segmentationNeedUpdate stays set until that one's result.
          if (segmenter != null && segmenter.isRunning.compareAndSet(false, true)) {
            segmentationNeedUpdate = false
            segmentedAsset = asset
            segmenter.segment(maskBitmap, async)
          }
        }
      }

      // The target is cleared to transparent and the bitmap is stretched over all of it. The
      // canvas is unlocked in finally, so an exception while drawing does not leave it locked.
      var renderSuccessful = false
      renderTarget.setSize(targetWidth, targetHeight)
      val canvas = renderTarget.lockCanvas()
      if (canvas != null) {
        try {
          canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
          val rect = PooledRect.obtain(0, 0, targetWidth, targetHeight)
          canvas.drawBitmap(bitmap, null, rect, paint)
          rect.recycle()
          bitmap.recycle()
        } finally {
          renderTarget.unlockCanvas()
        }
        renderSuccessful = true
      }

      // A missing canvas leaves isInitialTextureRendered false and marks the frame incomplete.
      if (!renderSuccessful) {
        flagAsIncomplete()
      }
      isInitialTextureRendered = renderSuccessful
    }

    @Synchronized
    override fun run() {
      lock.withLock {
        source = settings.stickerAsset

        renderCacheBitmap()

        isCacheLoading = false

        ThreadUtils.postUi(setImageDimensionTask)
        render()
      }
    }
  }

  companion object {

    /**
     * Target length of the shorter side of the segmentation input.
     */
    private const val MASK_SIZE_IN_PIXEL = 256

    private val OUTSIDE_COLOR_RGBA = floatArrayOf(24f / 255f, 24f / 255f, 24f / 255f, 1f)

    /**
     * 128 * 128 = 16384 pixels, both the smallest cache budget and the smallest size change that
     * triggers a reload. It is a shared mutable field, so a change affects every layer.
     */
    @JvmField
    var CACHE_THRESHOLD: Long = 128 * 128

    /**
     * Snap range in DP.
     */
    @JvmField
    var SNAP_RANGE_IN_DP = 10.0f

    /**
     * Relative snap padding inside of the image.
     */
    @JvmStatic
    var SNAP_PADDING_TOP = .05f
    @JvmStatic
    var SNAP_PADDING_LEFT = .05f
    @JvmStatic
    var SNAP_PADDING_RIGHT = .05f
    @JvmStatic
    var SNAP_PADDING_BOTTOM = .05f
    @JvmStatic
    var SNAP_TO_VERTICAL_CENTER = true
    @JvmStatic
    var SNAP_TO_HORIZONTAL_CENTER = true

    /**
     * Rotations in degrees in which a rotation operation should snap.
     */
    @JvmField
    var SORTED_ROTATION_SNAP_POINTS_90 = floatArrayOf(
      0f, 90f, 180f, 270f, 360f
    )
    @JvmField
    var SORTED_ROTATION_SNAP_POINTS_45 = floatArrayOf(
      0f, 45f, 90f, 135f, 180f, 225f, 270f, 315f, 360f
    )
    /**
     * The default uses the 45-degree set.
     */
    @JvmField
    var SORTED_ROTATION_SNAP_POINTS = SORTED_ROTATION_SNAP_POINTS_45
  }
}
