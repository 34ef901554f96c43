package pool

/**
 * Pooled objects taken for one piece of work and given back together: each is [add]ed, and
 * [recycle] gives them all back.
 */
class PoolScope private constructor() : Recyclable {
    private val items = ArrayList<Recyclable>()

    fun add(item: Recyclable) {
        items.add(item)
    }

    override fun recycle() {
        items.forEach { it.recycle() }
        items.clear()
    }

    companion object {
        @JvmStatic
        fun obtain() = PoolScope()
    }
}
