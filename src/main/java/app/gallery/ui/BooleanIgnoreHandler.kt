/*
 * A Boolean callback that discards every value it receives.
 */
package app.gallery.ui

internal object BooleanIgnoreHandler : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) = Unit
}
