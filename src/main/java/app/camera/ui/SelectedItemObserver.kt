/*
 * Whenever the checkable config list changes, applies the selected group's category as the camera
 * layout. When isPipSupported is false, it forces DEFAULT_PARAMS instead, whatever is selected.
 */
package app.camera.ui

import androidx.lifecycle.Observer
import app.camera.settings.CameraConfigGroup
import app.pip2.PipParamsComposition
import app.effects.ui.CheckableData

class SelectedItemObserver(private val viewModel: CameraViewModel) : Observer<List<CheckableData<CameraConfigGroup>>> {
    override fun onChanged(list: List<CheckableData<CameraConfigGroup>>) {
        if (viewModel.isPipSupported()) {
            // The first checked item wins, and with none checked nothing is applied.
            val selectedItem = list.find { it.checked }
            selectedItem?.data?.let { group ->
                viewModel.cameraHolder.provide().setLayout(group.category)
            }
        } else {
            // This is reapplied on every change, even when the list is empty.
            viewModel.cameraHolder.provide().setLayout(PipParamsComposition.DEFAULT_PARAMS)
        }
    }
}
