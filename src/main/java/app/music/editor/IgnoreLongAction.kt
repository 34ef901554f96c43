/*
 * A position callback that converts the given number to a Long and discards the result.
 */
package app.music.editor

internal object IgnoreLongAction : (Number) -> Unit {
    override fun invoke(position: Number) {
        position.toLong()
    }
}
