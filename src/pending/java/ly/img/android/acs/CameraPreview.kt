/*
 * Renders the frames of a RenderController into a GL view. prepareRender sets the clear color,
 * resets the frame flag and posts a FrameTask to the main thread. drawFrame then, under the
 * controller's lock, latches any new external texture frame, builds the MVP matrix, runs the
 * texture through the operation chain and asks the listener for another render. pause and resume
 * work through queued events and refresh.
 */
package ly.img.android.acs

import android.content.Context
import android.opengl.GLES20
import android.opengl.Matrix
import android.view.SurfaceHolder

import com.google.firebase.messaging.j0_2

import gallery.GalleryViewModel

import glview.CaptionsViewModel

import gltexture.GlTexture3

import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.preview.GlScreenOperation
import ly.img.android.pesdk.utils.ThreadUtils

import renderjobs.PauseRender

import rendering.FrameTask
import rendering.RenderController

import surfacetexture.ExternalTexture

/** GL view that draws the frames of its [RenderController]. */
class CameraPreview(
  context: Context
) : CaptionsViewModel(context, null), CameraView.c_2, RenderController.Listener {

  val state = b_2.a()
  val renderController: RenderController
  var viewHeight = 0
  var viewWidth = 0


  init {
    // A missing StateHandler is rethrown unchecked, so construction fails outright.
    val handler = try {
      StateHandler.h(this.context)
    } catch (e: StateHandler.StateHandlerNotFoundException) {
      throw RuntimeException(e)
    }
    renderController =
      RenderController(this, handler)
  }

  override fun prepareRender(): Boolean {
    val controller = renderController
    val eglConfig = ThreadUtils.getGlRender().eglContextHelper.eglConfig
    val clearColor = controller.clearColor
    GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3])
    // The flag is shared across threads, so it is written only while holding the controller's
    // monitor, as in drawFrame.
    synchronized(controller) {
      controller.frameAvailable = false
    }
    ThreadUtils.runOnMainThread(FrameTask(controller))
    return true
  }

  override fun drawFrame() {
    val controller = renderController
    synchronized(controller) {
      val texture = controller.sourceTexture
      // Latch the newest camera frame into the external texture.
      if (controller.frameAvailable && texture is ExternalTexture) {
        val surfaceTexture = texture.surfaceTexture
        if (surfaceTexture != null) {
          surfaceTexture.updateTexImage()
          texture.onTexImageUpdated()
        }
        val textureTransform = controller.textureTransform
        texture.surfaceTexture?.getTransformMatrix(textureTransform)
        controller.frameAvailable = false
      }
      val clearColor = controller.clearColor
      GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3])
      // The result is projection × (view × model), because multiplyMM stores lhs × rhs. A new
      // 16-float array is made on every frame.
      val viewModelMatrix = FloatArray(16)
      Matrix.multiplyMM(viewModelMatrix, 0, controller.viewMatrix, 0, controller.modelMatrix, 0)
      val mvpMatrix = controller.mvpMatrix
      Matrix.multiplyMM(mvpMatrix, 0, controller.projectionMatrix, 0, viewModelMatrix, 0)
      val chain = controller.operationChain
      if (chain != null && texture != null) {
        // Each operation's output texture becomes the next operation's input, so the chain's order
        // is the drawing order.
        var input: GlTexture3 = texture
        for (operation in chain.operations) {
          input = if (operation is GlScreenOperation) {
            operation.k = true
            operation.f(input)
          } else {
            operation.f(input)
          }
        }
      }
      controller.listener?.requestRender(true)
    }
  }

  @Synchronized
  fun refresh() {
    // The event is queued only once onSizeChanged has set a non-zero width. The post below runs
    // either way.
    if (viewWidth != 0) {
      queueEvent(j0_2(this, 1))
    }

    post(GalleryViewModel(1, this))
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    viewWidth = w
    viewHeight = h
    super.onSizeChanged(w, h, oldw, oldh)
  }

  override fun pause() {
    queueEvent(PauseRender(renderController))
  }

  override fun resume() {
    // Resume does nothing more than refresh, so it queues no event until the view has a width.
    refresh()
  }

  override fun surfaceCreated(holder: SurfaceHolder) {
    super.surfaceCreated(holder)
  }
}
