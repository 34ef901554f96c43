/*
 * Default interest click handler that ignores every click.
 */
package app.effects6

import app.editor2.InterestData

internal object NoOpInterestClickListener : (InterestData) -> Unit {
    override fun invoke(data: InterestData) {}
}
