/*
 * Stateless singleton for any spot needing a no-argument action.
 */
package com.fenriro.sdk.ve.flow

/** Does nothing. */
object NoOpAction : () -> Unit {
    override fun invoke(): Unit = Unit
}
