/*
 * Produces the output of the operator chain, either as a plain preview or by driving an export
 * saver one chunk per render pass. doOperation branches on editorSaveState.isInitialized. While it
 * is false, the operation returns the source texture sized to the view rect. Once it is true, the
 * first call acquires the GL render lock (unless headless) and builds a saver through initSaver.
 * Each later call runs one chunk, previews any texture the chunk returns and flags itself dirty
 * until the saver reports it is finished. Then it runs the completion task, clears the gallery
 * pending flag, dispatches EXPORT_DONE, releases the lock and drops the saver.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.content.ContentValues
import android.os.Build
import androidx.annotation.Keep
import app.editor.callbacks.SaveCompletionTask
import canvas.BlendProgram
import canvas.GlFilterChain
import ly.img.android.pesdk.utils.LazyValue
import geometry.PooledRect
import java.util.concurrent.atomic.AtomicInteger
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.SaveSettings
import ly.img.android.pesdk.backend.operator.rox.saver.RoxSaverJPEG
import ly.img.android.pesdk.backend.operator.rox.saver.RoxSaverVideo
import ly.img.android.pesdk.utils.ThreadUtils
import ui.state.ExportFormat
import ui.state.OutputType
import programs.LayerDrawProgram
import render.CachedRequest
import render.RenderRequest
import app.export.AbstractRoxSaver
import ly.img.android.pesdk.backend.operator.rox.saver.RoxSaverPNG
import core.AppContext
import ly.img.android.opengl.textures.GlTexture

@Keep
open class RoxSaveOperation : RoxGlOperation() {

  private val screenShape by LazyValue(::GlFilterChain)
  private val drawToScreenProgram by LazyValue(::LayerDrawProgram)
  /**
   * Set in onRelease so that the next doOperation tells the current saver a new GL context exists
   * before it renders again.
   */
  private var contextLost = false
  override fun getEstimatedMemoryConsumptionFactor() = 0f

  override fun onRebound() {
    super.onRebound()
  }

  override fun onRelease() {
    super.onRelease()
    contextLost = true
  }

  /**
   * Shows the current rendered texture on the preview
   */
  fun showTextureInPreview(texture: GlTexture, transformedRect: PooledRect? = null) {
    // With no view attached, nothing is drawn.
    if (showState.viewReference.get() != null) {
      // Without a given rect, the transformed image rect is fitted into the view rect and loaded
      // into the shape. Both rects are recycled once the shape has them.
      if (transformedRect == null) {
        val rect = showState.transformedRect
        val screenShape = screenShape
        val cropForViewCorrection = PooledRect.obtainFitted(rect.width(), rect.height(), showState.viewRect.width().toFloat(), showState.viewRect.height().toFloat())
        // Flip vertically
        cropForViewCorrection.set(cropForViewCorrection.left, cropForViewCorrection.bottom, cropForViewCorrection.right, cropForViewCorrection.top)
        // Throws IllegalStateException when no viewport is current, so this must only run while a
        // viewport is bound.
        val viewportWidth = (BlendProgram.currentViewport ?: throw IllegalStateException("No current Viewport")).rect.width()
        screenShape.updateShape(cropForViewCorrection, null, viewportWidth,
          (BlendProgram.currentViewport ?: throw IllegalStateException("No current Viewport")).rect.height())
        rect.recycle()
        cropForViewCorrection.recycle()
      }

      // If a rect was passed, the shape keeps the geometry from its last update.
      val screenShape = screenShape
      val draw = drawToScreenProgram

      // The program must be bound before its texture is set and before drawing, and unbound
      // afterwards.
      screenShape.bind(draw)
      draw.texture = texture
      screenShape.draw()
      screenShape.unbind()
    }

  }

  private val loadState: LoadState by lazy { stateHandler.getStateModel(LoadState::class.java) }
  private val showState: EditorShowState by lazy { stateHandler.getStateModel(EditorShowState::class.java) }
  private val saveState: EditorSaveState by lazy { stateHandler.getStateModel(EditorSaveState::class.java) }
  private val saveSettings: SaveSettings by lazy { stateHandler.getStateModel(SaveSettings::class.java) }
  private val editorSaveState: EditorSaveState by lazy { stateHandler.getStateModel(EditorSaveState::class.java) }
  /**
   * Makes the setup in doOperation run once per export; it is reset when the saver finishes.
   */
  private var isStarted = false

  /**
   * Creates a saver only when none exists, so an unfinished export keeps its saver. A video source
   * builds RoxSaverVideo by reflection and falls back to PNG if that fails. Other sources choose
   * by exportFormat, and any format other than PNG or JPEG throws.
   */
  private fun initSaver() {
    if (saveState.exportOptions == null) {
      saveState.exportOptions = when {
        // video source
        loadState.sourceState == LoadState.SourceState.VESDK_VIDEO -> try {
          val saveConstructor = RoxSaverVideo::class.java.getConstructor(RoxSaveOperation::class.java)
          saveConstructor.newInstance(this@RoxSaveOperation) as AbstractRoxSaver
        } catch (ignore: Exception) {
          RoxSaverPNG(this@RoxSaveOperation)
        }
        else -> when (editorSaveState.exportFormat) {
          ExportFormat.IMAGE_PNG -> RoxSaverPNG(this@RoxSaveOperation)
          ExportFormat.IMAGE_JPEG -> RoxSaverJPEG(this@RoxSaveOperation)

          else -> throw RuntimeException("Can not save unknown format")
        }
      }
    }
  }

  override fun doOperation(requested: RenderRequest): GlTexture? {
    if (contextLost) {
      contextLost = false
      saveState.exportOptions?.onGlContextCreated()
    }

    // Preview path: the region is set to the view size. For example, a 1080x1920 view gives the
    // region (0, 0, 1080, 1920).
    if (!editorSaveState.isInitialized) {
      val pooledRenderRequest = CachedRequest.obtainFrom(requested)
      pooledRenderRequest.getRegion().set(0f, 0f, showState.viewRect.width().toFloat(), showState.viewRect.height().toFloat())
      val drawParams = requestSourceAsTexture(pooledRenderRequest)
      pooledRenderRequest.recycle()
      return drawParams
    } else {
      if (!isStarted) {
        isStarted = true
        if (!isHeadlessRendered) {
          ThreadUtils.acquireGlRender()
        }
        initSaver()
      }

      // Throws if the saver vanished between calls.
      val export = saveState.exportOptions ?: throw RuntimeException("Export Saver lost")

      // Low priority needs all three conditions. For example, with one low-priority acquire but no
      // background tasks, the result is false.
      export.setLowPriority(
        !showState.isInteracting && instancedForceLowPriority.get() > 0 && backgroundTaskCount.get() > 0
      )

      // Each call does a single chunk; a returned texture is shown as progress.
      val drawParams = export.doAChunkOfWork()
      if (drawParams != null) {
        showTextureInPreview(drawParams)
      }
      if (export.isFinished()) {
        if (editorSaveState.saveCallback != null) {
          val loadSettings = editorSaveState.getStateModel(LoadSettings::class.java)
          val sourceUri = loadSettings.source
          val exportUri = editorSaveState.outputUri
          val handler = editorSaveState.requireStateHandler()
          ThreadUtils.execute(SaveCompletionTask(editorSaveState, handler, sourceUri, exportUri))
        }
        // Resetting this sends the next call back to the preview path.
        editorSaveState.isInitialized = false
        val outputUri = editorSaveState.outputUri
        val settings = editorSaveState.getStateModel(SaveSettings::class)
        // Only on API 29 or higher with gallery output. Setting is_pending to 0 releases the
        // MediaStore entry, and update failures are swallowed.
        if (settings.outputTypeValue == OutputType.GALLERY_URI && outputUri != null && Build.VERSION.SDK_INT >= 29) {
          // Mark the gallery entry as no longer pending
          val values = ContentValues()
          values.put("is_pending", 0)
          try {
            AppContext.context.contentResolver.update(outputUri, values, null, null)
          } catch (ignore: Throwable) {
          }
        }
        editorSaveState.dispatchEvent("EditorSaveState.EXPORT_DONE", false)
        if (isStarted) {
          isStarted = false
          if (!isHeadlessRendered) {
            ThreadUtils.saveReleaseGlRender()
          }
        }
        // Clearing the saver lets initSaver build a fresh one for the next export.
        saveState.exportOptions = null
      } else {
        // Requests another render pass so the export continues with the next chunk.
        flagAsDirty()
      }
      return null
    }
  }

  override fun glSetup(): Boolean {
    return true
  }

  companion object {
    @JvmField
    val instancedForceLowPriority = AtomicInteger(0)

    @JvmStatic
    fun acquireLowPriorityBackgroundEncoding() {
      instancedForceLowPriority.incrementAndGet()
    }

    @JvmStatic
    fun releaseLowPriorityBackgroundEncoding() {
      instancedForceLowPriority.decrementAndGet()
    }

    private val backgroundTaskCount = AtomicInteger(0)

    @JvmStatic
    fun acquireBackgroundEncoding() {
      backgroundTaskCount.incrementAndGet()
    }

    @JvmStatic
    fun releaseBackgroundEncoding() {
      backgroundTaskCount.decrementAndGet()
    }

    @JvmStatic
    fun backgroundEncodingIsRunning(): Boolean = backgroundTaskCount.get() > 0
  }
}
