package app.effects6

/**
 * Posted after a click so that EffectsAdapter accepts clicks again.
 */
class EnableClickAction(val adapter: EffectsAdapter) : () -> Unit {
    override fun invoke() {
        adapter.clickEnabled = true
    }
}
