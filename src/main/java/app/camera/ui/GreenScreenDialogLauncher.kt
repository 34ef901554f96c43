/*
 * Click handler that resets the beauty slider, turns beautification off if it is on, and then
 * shows a GreenScreenDialog through the camera fragment's child fragment manager.
 */
package app.camera.ui

import android.view.View
import logging.LoggerHolder
import com.fenriro.sdk.cameraui.ui.widget.CameraOverlayView

class GreenScreenDialogLauncher(private val cameraFragment: CameraFragment,
    private val cameraOverlayView: CameraOverlayView) : (View) -> Unit{
  override fun invoke(view: View) {
    cameraOverlayView.cameraOverlayBinding.beautySeekBar.apply {
      // The listener is detached first so that resetting progress to 0 does not reach it.
      setOnSeekBarChangeListener(null)
      progress = 0
    }
    cameraFragment.viewModel.apply {
      val beautyEnabled = isBeautyEnabled()
      LoggerHolder.logger?.log("CameraViewModel", "handleGreenScreen, beautyEnabled = $beautyEnabled")
      if (beautyEnabled) {
        arEffectHandler.disableBeautification()
      }
    }
    val greenScreenDialog = GreenScreenDialog()
    cameraFragment.childFragmentManager.beginTransaction().apply {
      add(greenScreenDialog, "GreenScreenDialog")
      // Adding the dialog to the back stack lets Back pop it.
      addToBackStack("GreenScreenDialog")
      commit()
    }
  }

}
