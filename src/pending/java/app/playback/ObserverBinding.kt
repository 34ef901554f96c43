/*
 * Ties an EditTrackViewModel to a shared notifier that calls onObservedReadsChanged on it only
 * while its node is attached.
 */
package app.playback

class ObserverBinding(
  val observerNode: EditTrackViewModel
) : Toggleable {

  override val isEnabled: Boolean
    get() = observerNode.node.isAttached

  object Notifier : (ObserverBinding) -> Unit {
    override fun invoke(binding: ObserverBinding) {
      if (binding.isEnabled) binding.observerNode.onObservedReadsChanged()
    }
  }

  companion object {
    val notifier = Notifier
  }
}
