package app.captions2

import dalsalor.CaptionsChangesDiscarded

/*
Discards caption changes by restoring the original caption effects,
then emits [CaptionsChangesDiscarded].
 */
internal suspend fun discardCaptionChangesCoroutine(viewModel: CaptionsViewModel) {
  // restore the original caption effects
  viewModel.timeline.removeCaptions()
   viewModel.timeline.addCaptions(viewModel.textEffects)

       // Emitted only after the originals are re-added.
       viewModel.events.emit(CaptionsChangesDiscarded())
    }
