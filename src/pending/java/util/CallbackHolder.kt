/*
 * Holds a shared callback that accepts any CallbackInput and does nothing.
 */
package util

import callbacks.CallbackInput

object CallbackHolder {

    @JvmField
    val NO_OP: (CallbackInput) -> Unit = object : (CallbackInput) -> Unit {
        override fun invoke(input: CallbackInput) {
        }
    }
}
