/*
 * A Runnable that reopens EffectsAdapter's click lock when it runs.
 */
package app.effects6

class EnableClickAction(val adapter: EffectsAdapter) : Runnable {
    override fun run() {
        adapter.clickEnabled = true
    }
}
