/*
 * Forwards each Boolean it receives to the effect adapter's setAllItemsEnabled call.
 */
package app.objecteditor.viewmodel

class EditorStateHandler(private val fragment: TimelineEffectEditorFragment) : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
        fragment.effectAdapter.setAllItemsEnabled(it)
    }
}
