package app.camera.ui

import androidx.lifecycle.Observer
import app.camera.settings.CameraConfigGroup
import app.pip2.PipParamsComposition
import app.effects.ui.CheckableData

class SelectedItemObserver(private val viewModel: CameraViewModel) : Observer<List<CheckableData>> {
    override fun onChanged(list: List<CheckableData>) {
        // Without PiP support the selection is ignored and the default parameters apply.
        if (viewModel.isPipSupported()) {
            // The first checked item wins, and with none checked nothing is applied. Non-null data
            // of another type throws ClassCastException.
            val selectedItem = list.find { it.checked }
            (selectedItem?.data as CameraConfigGroup?)?.let { group ->
                viewModel.cameraController.provide().u(group.category)
            }
        } else {
            viewModel.cameraController.provide().u(PipParamsComposition.DEFAULT_PARAMS)
        }
    }
}
