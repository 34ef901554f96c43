package pool

/**
 * A pooled object that may belong to another pooled object, its parent. The pool resets it when it
 * is taken and tells it when it is handed back.
 */
interface Poolable {
    var parent: Poolable?

    fun reset()

    fun onRecycle()
}
