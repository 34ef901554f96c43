/*
 * Pairs a value with a checked flag, and withChecked returns a copy with the flag replaced.
 */
package app.effects.ui

data class CheckableData<T>(val data: T, val checked: Boolean) {
    fun withChecked(checked: Boolean): CheckableData<T> = CheckableData(data, checked)
}
