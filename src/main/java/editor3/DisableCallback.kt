/*
 * Zero-argument wrapper that invokes the stored callback with false on every call.
 */
package editor3

class DisableCallback(
    private val callback: (Boolean) -> Unit
) : () -> Unit {

    override fun invoke() {

        callback(false)

    }

}
