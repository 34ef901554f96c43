/*
 * Copies a Boolean into the activated state of the transitions tab indicator in the fragment's
 * binding.
 */
package app.editor.timeline

class ActivatedStateObserver(private val fragment: VideoTrimmerFragment) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        with(fragment) {
            binding.transitionsPanel.transitionsTab.transitionsTabIndicator.isActivated = it
        }
    }
}
