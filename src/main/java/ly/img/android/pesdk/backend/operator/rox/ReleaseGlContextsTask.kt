/*
 * Releases the GL context of each operation in the owner chain's operation cache.
 */
package ly.img.android.pesdk.backend.operator.rox

internal class ReleaseGlContextsTask(@JvmField val owner: OperationChain) : Runnable {
    override fun run() {
        for (operation in owner.operationCache.values) {
            operation.releaseGlContext()
        }
    }
}
