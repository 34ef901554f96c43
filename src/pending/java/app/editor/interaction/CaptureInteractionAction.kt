package app.editor.interaction

import android.os.ParcelUuid
import android.view.View
import androidx.core.view.drawToBitmap
import app.binding.EditorInteractionsContainerBinding
import editor3.EditorViewModel
import app.effects.createCoordinatesParams
import com.fenriro.sdk.core.effects.RectParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.facebook.react.uimanager.events.n_2
import java.util.UUID

class CaptureInteractionAction(private val binding: EditorInteractionsContainerBinding, private val fragment: InteractionOnVideoFragment) :
  Function0<Unit> {
  override fun invoke() {
    fragment.apply {
      // An existing effect is removed first, so capturing again replaces it instead of adding a
      // duplicate.
      effect?.let { interactionViewModel.removeEffect(it, false) }
      val viewModel = interactionViewModel
      val x = this@CaptureInteractionAction.binding.editorInteractionViewContainer.x
      val y = this@CaptureInteractionAction.binding.editorInteractionViewContainer.y
      // The callback must be a laid-out View. The cast or drawToBitmap throws otherwise.
      val bitmap = (interactionOnVideoCallback as View).drawToBitmap()
      val params = interactionOnVideoCallback.params
      // Placement comes from the container position, the bitmap size and the video size.
      val coordinatesParams = createCoordinatesParams(x, y, bitmap.width, bitmap.height, viewModel.videoSize())

      // Create Object Effect
      val interactionEffect = ObjectEffect.a_2(
        ParcelUuid(UUID.randomUUID()),
        0L,
        viewModel.durationMs.value?.toLong() ?: 0L,
        0,
        coordinatesParams,
        System.currentTimeMillis(),
        params,
        bitmap
      )
      n_2.g(
        RectParams(),
        x,
        y,
        coordinatesParams.width,
        coordinatesParams.height,
        coordinatesParams.scale,
        coordinatesParams.rotation,
        viewModel.frameInfo
      )

      val effects = viewModel.effectsList
      // A null set starts a new one holding only this effect.
      effects.value = effects.value?.plus(interactionEffect) ?: setOf(interactionEffect)
      // UI state is rebuilt only when not capturing. postValue delivers it on the main thread
      // later.
      if (!viewModel.isCapturing.get()) {
        val controller = viewModel.editorController
        val isPaused = controller.isPaused
        val isInitialized = controller.isInitialized
        val isEmpty = controller.isEmpty
        // Changes exist if any effect is applied or the controller reports changes.
        val hasChanges = viewModel.appliedEffects().isNotEmpty() || controller.hasChanges
        val isTrimming = controller.isTrimming
        val isPlayDisabled = controller.isPlayDisabled
        val isDirty = viewModel.isDirty()
        val isExportEnabled = controller.isExportEnabled
        val isExporting = controller.isExporting
        // Audio counts as absent in time machine mode, even when the controller has audio.
        val hasAudio = controller.hasAudio() && !viewModel.isTimeMachineMode()
        val isTimeMachineControlsVisible = viewModel.isTimeMachineMode()
        val isFramesTimelineSupported = viewModel.isFramesTimelineSupported()
        viewModel.uiState.postValue(
          EditorViewModel.EditorUiState(
            isPaused = isPaused,
            isEmpty = isEmpty,
            isInitialized = isInitialized,
            isExportEnabled = isExportEnabled,
            hasChanges = hasChanges,
            isTrimming = isTrimming,
            isPlayDisabled = isPlayDisabled,
            isDirty = isDirty,
            isExporting = isExporting,
            hasAudio = hasAudio,
            isTimeMachineControlsVisible = isTimeMachineControlsVisible,
            isFramesTimelineSupported = isFramesTimelineSupported
          )
        )
      }
      // Closes only after the effect is added to the list.
      fragment.closeInteraction()
    }
  }
}
