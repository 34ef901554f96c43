package app.camera.ui

import android.util.Size
import android.view.SurfaceHolder

class SurfaceCallback(private val viewModel: CameraViewModel) : SurfaceHolder.Callback{

    /**
     * The surface takes the new width and height. The top offset comes from the
     * view model's screen info.
     */
    override fun surfaceChanged(surfaceHolder: SurfaceHolder, format: Int, width: Int, height: Int) {
      viewModel.setGalleryPage(
          ScreenSizeParams(
              viewModel.galleryPage.topOffset,
              Size(width, height)
          )
      )
    }

    override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {

    }

    override fun surfaceCreated(surfaceHolder: SurfaceHolder) {

    }

}
