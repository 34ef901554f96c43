package app.counter

import java.util.Random

/**
 * Picks the modes a design offers ([modes], read once) at random: the seed it is given decides
 * the picks, so a layout made again from the same seed picks the same modes.
 */
class LayoutModesCache<T>(modes: () -> Array<T>) : ValueSink {
    private val choices by lazy(LazyThreadSafetyMode.NONE, modes)
    private var random = Random(0)

    override fun accept(value: Long) {
        random = Random(value)
    }

    fun next(): T = choices[random.nextInt(choices.size)]
}
