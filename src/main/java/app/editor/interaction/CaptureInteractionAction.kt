package app.editor.interaction

import android.os.ParcelUuid
import android.view.View
import androidx.core.view.drawToBitmap
import app.binding.EditorInteractionsContainerBinding
import editor3.EditorViewModel
import geometry.createCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import java.util.UUID

class CaptureInteractionAction(private val binding: EditorInteractionsContainerBinding, private val fragment: InteractionOnVideoFragment) :
  Function0<Unit> {
  override fun invoke() {
    fragment.apply {
      // An existing effect is removed first, so capturing again replaces it instead of adding a
      // duplicate.
      effectLazy?.let { interactionViewModel.removeObjectEffect(it, false) }
      val viewModel = interactionViewModel
      // The callback must be a laid-out View. The cast or drawToBitmap throws otherwise.
      val bitmap = (interactionOnVideoCallback as View).drawToBitmap()
      val params = interactionOnVideoCallback.getParams()
      // Placement comes from the bitmap size and the video size: the sticker starts in the middle.
      val coordinatesParams = createCoordinatesParams(bitmap.width, bitmap.height, viewModel.getVideoSize())

      // Create Object Effect
      val interactionEffect = ObjectEffect.InteractionEffect(
        ParcelUuid(UUID.randomUUID()),
        0L,
        viewModel.segmentIndex.total.toLong(),
        0,
        coordinatesParams,
        System.currentTimeMillis(),
        params,
        bitmap
      )

      val effects = viewModel._objectEffects
      // A null list starts a new one holding only this effect.
      effects.value = effects.value?.plus(interactionEffect) ?: listOf(interactionEffect)
      // UI state is rebuilt only when the effects are not being updated, as the editor's model
      // rebuilds it. postValue delivers it on the main thread later.
      if (!viewModel._isUpdating.get()) {
        val controller = viewModel.editorController
        viewModel.uiState.postValue(
          EditorViewModel.EditorUiState(
            isPlaying = controller.isPaused(),
            isEmpty = controller.hasSpeedEffects(),
            isInitialized = controller.isInitialized(),
            isDirty = controller.isDirty(),
            isTrimTrack = viewModel.selectedItems.isNotEmpty() || controller.isSupported(),
            isTrimSoundTrack = controller.isTrimming(),
            hasChanges = controller.hasChanges(),
            hasUndoHistory = viewModel.hasUndoHistory,
            isExporting = controller.isExporting(),
            isTrackTrimSelected = controller.hasAudio() && !viewModel.isEditingClip,
            isClipEditMode = viewModel.isEditingClip,
            hasRedoHistory = viewModel.canRedo
          )
        )
      }
      // Closes only after the effect is added to the list.
      fragment.dismissInteraction()
    }
  }
}
