/*
 * Callback that writes each seek progress value into the view model's elapsedTime.
 */
package app.garnerex.viewmodel

class SeekOnChangeHandler(private val viewModel: GarneRexViewModel) : (Long) -> Unit {

  override fun invoke(progress: Long) {
    viewModel.elapsedTime.update(progress)
  }
}
