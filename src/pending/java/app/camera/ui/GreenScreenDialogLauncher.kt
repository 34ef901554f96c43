package app.camera.ui

import android.view.View
import app.core.ext.Logger
import com.fenriro.sdk.cameraui.ui.widget.CameraOverlayView

class GreenScreenDialogLauncher(private val cameraFragment: CameraFragment,
    private val cameraOverlayView: CameraOverlayView) : (View) -> Unit{
  override fun invoke(view: View) {
    cameraOverlayView.cameraOverlayBinding.seekBar.apply {
      // Detached first so that resetting the progress fires no change callback.
      setOnSeekBarChangeListener(null)
      progress = 0
    }
    cameraFragment.viewModel.apply {
      val beautyEnabled = isBeautyEnabled()
      Logger.sink?.log("CameraViewModel", "handleGreenScreen, beautyEnabled = $beautyEnabled")
      // Beauty is turned off before the green-screen dialog opens.
      if (beautyEnabled) {
        beautyToggle.update(false)
      }
    }
    val greenScreenDialog = GreenScreenDialog()
    // Added to the back stack so that Back pops the dialog.
    cameraFragment.childFragmentManager.beginTransaction().apply {
      add(greenScreenDialog, "GreenScreenDialog")
      addToBackStack("GreenScreenDialog")
      commit()
    }
  }

}
