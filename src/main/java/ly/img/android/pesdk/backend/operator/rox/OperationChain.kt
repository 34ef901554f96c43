/*
 * Builds two linked lists of RoxOperation objects from ordered class arrays, one for preview and
 * one for export, and renders from the head of the chosen list. It keeps one instance per class in
 * a cache that both chains share. That instance is bound to the state handler, registered as a
 * listener and called back on dirty changes, which are passed on to the ChainCallback.
 * setOperations must run for a mode before render is called for it. Release and rebind unregister
 * and re-register the cached operations.
 */
package ly.img.android.pesdk.backend.operator.rox

import ly.img.android.opengl.GlThread
import ly.img.android.opengl.canvas.PooledObject
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.ThreadUtils

class OperationChain(
        private val stateHandler: StateHandler,
        private val headless: Boolean
) : PooledObject(),
        RoxOperation.Callback {
    var callback: ChainCallback? = null
    private var previewChain: RoxOperation? = null
    private var exportChain: RoxOperation? = null
    /**
     * There is one instance per class, so an operation that appears in both the preview and the
     * export list is created, bound and registered only once.
     */
    internal val operationCache = mutableMapOf<Class<out RoxOperation>, RoxOperation>()

    override fun onDirty(operation: RoxOperation) {
        callback?.onChanged()
    }

    /**
     * Clears the chosen chain and rebuilds it in array order. Each operation's link for that chain
     * is reset and then set on the chain's current last element, so [A, B, C] gives A -> B -> C,
     * with A as the head.
     */
    internal fun setOperations(operations: Array<out Class<out RoxOperation>>, forExport: Boolean) {
        if (forExport) {
            exportChain = null
        } else {
            previewChain = null
        }
        operations.forEach { operation ->
            val operationObject: RoxOperation = operationCache[operation] ?: kotlin.run {
                val op = operation.newInstance()
                op.bind(stateHandler)
                op.setCallback(this)
                op.isHeadlessRendered = headless
                stateHandler.registerListener(op)
                operationCache[operation] = op
                op
            }

            if (forExport) {
                operationObject.nextExportOperation = null
                exportChain?.let { chain ->
                    chain.lastAtExport().nextExportOperation = operationObject
                }
                exportChain = exportChain ?: operationObject
            } else {
                operationObject.nextOperation = null
                previewChain?.let { chain ->
                    chain.last().nextOperation = operationObject
                }
                previewChain = previewChain ?: operationObject
            }
        }
    }

    /**
     * The cached operations are registered again because onRelease unregisters them from the state
     * handler.
     */
    override fun onRebound() {
        super.onRebound()
        operationCache.forEach {
            stateHandler.registerListener(it.value)
        }
    }

    override fun onRelease() {
        // GL contexts are released directly on the GL thread; from any other thread the release is
        // queued to the GL thread.
        if (Thread.currentThread() is GlThread) {
            operationCache.forEach {
                it.value.releaseGlContext()
            }
        } else {
            ThreadUtils.getGlThread()?.queueEvent(ReleaseGlContextsTask(this))
        }

        operationCache.forEach {
            it.value.onOperatorReleased()
            stateHandler.unregisterListener(it.value)
        }
    }

    fun render(isPreview: Boolean) {
        val chain = if (isPreview) previewChain else exportChain
        // This throws when setOperations has not yet built a chain for the requested mode.
        chain?.render(isPreview) ?: throw RuntimeException("Operator can't render, because it has no Operations")
    }

    interface ChainCallback {
        fun onChanged()
    }
}
