/*
 * A stateless singleton callback that discards any Boolean passed to it.
 */
package app.editor3

object EmptyBooleanConsumer : (Boolean) -> Unit {
    override fun invoke(value: Boolean) = Unit
}
