package device

import java.util.concurrent.atomic.AtomicReference

/**
 * Thread-safe implementation of [StringHolder] using [AtomicReference]
 *
 * @param value Initial value for the holder
 */
class AtomicStringHolder(value: String) : StringHolder {

    /**
     * Each get and set is atomic, but there is no compare-and-set, so the last write wins.
     */
    private val valueRef = AtomicReference(value)

    override fun getValue(): String = valueRef.get()

    override fun setValue(value: String) {
        valueRef.set(value)
    }
}
