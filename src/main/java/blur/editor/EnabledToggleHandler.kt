/*
 * Forwards the enabled flag to the fragment's effects adapter through setAllItemsEnabled.
 */
package blur.editor

internal class EnabledToggleHandler(
    private val fragment: TimelineEditorFragment,
) : (Boolean) -> Unit {
    
    override fun invoke(enabled: Boolean) {
        fragment.effectsAdapter.value.setAllItemsEnabled(enabled)
    }
}
