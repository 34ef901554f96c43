/*
 * Asks the parent fragment manager to pop its back stack, asynchronously.
 */
package app.objecteditor.viewmodel

class PopBackStackAction(private val fragment: TimelineEffectEditorFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.parentFragmentManager.popBackStack()
    }
}
