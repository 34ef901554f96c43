package app.ui2

class ViewActionRunnable(
    private val target: Any,
    private val type: Int
) : Runnable {

    override fun run() {
        // Type 0 casts target to CounterAnimationView. The other type, a runnable of the photo
        // editor's AbstractToolPanel that R8 merged here, is left out: the panel holds its own.
        when (type) {
            0 -> (target as CounterAnimationView).invalidate()
            else -> Unit
        }
    }

}
