/*
 * Passes the fragment's context to g0_2.g and returns whatever it gives back.
 */
package app.objecteditor.viewmodel

import g0.g0_2

class ContextGetter(private val fragment: TimelineEffectEditorFragment) : Function0<Any?> {
    override fun invoke(): Any? {
        return g0_2.g(fragment.requireContext())
    }
}
