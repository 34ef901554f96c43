package app.camera.ui

import android.util.Size
import android.view.SurfaceHolder

class SurfaceCallback(private val viewModel: CameraViewModel) : SurfaceHolder.Callback{

    /**
     * In SurfaceHolder.Callback, i2 and i3 are width and height. The top offset comes from the
     * view model's screen info.
     */
    override fun surfaceChanged(surfaceHolder: SurfaceHolder, i: Int, i2: Int, i3: Int) {
      viewModel.setGalleryPage(
          ScreenSizeParams(
              viewModel.galleryPage.topOffset,
              Size(i2, i3)
          )
      )
    }

    override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {

    }

    override fun surfaceCreated(surfaceHolder: SurfaceHolder) {

    }

}
