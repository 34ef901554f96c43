/*
 * Runs a layer's GL draw pass in fixed order. glDrawLayer first fills every setup block with a
 * fresh initializer result, then calls glSetup until it succeeds, and only then calls onDrawLayer.
 * The needBlocksInit and needSetup flags are shared with a pooled object whose onRebound and
 * onRelease callbacks set both back to true, so the next pass rebuilds everything. isIncomplete is
 * reset at the start of each pass, and flagAsIncomplete makes that pass report failure.
 */
package ly.img.android.pesdk.backend.layer.base

import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.opengl.canvas.PooledObject
import render.RenderRequest

abstract class GlLayer(stateHandler: StateHandler) : GlLayerBase(stateHandler) {
    private var glContextDestroyDetectionDummy: PooledObject? = null

    var isIncomplete: Boolean = false
        private set
    /**
     * Starts true and is set back to true by the pooled object's callbacks; while true, the next
     * pass reruns all setup blocks.
     */
    private var needBlocksInit = true
    var needSetup = true

    val isSetupDone: Boolean
        get() = !needSetup

    /**
     * Called after glSetup() has succeeded
     */
    open fun afterGlSetupDone() {}

    open fun onRebound() {}

    override fun onActivated() {
        super.onActivated()
        // Activation and deactivation both request a redraw so the changed state appears on
        // screen.
        render()
    }

    override fun onDeactivated() {
        super.onDeactivated()
        render()
    }

    abstract fun onDrawLayer(requested: RenderRequest)

// ======================================== GL CONTEXT ========================================

    open fun shouldDrawLayer(): Boolean {
        return true
    }

    fun glDrawLayer(requested: RenderRequest): Boolean {
        // Cleared at the start of each pass, so only a flagAsIncomplete call made during this pass
        // can make it return false.
        isIncomplete = false

        if (needBlocksInit) {
            needBlocksInit = false
            needSetup = true
            // Detects a lost or released GL context, so the setup blocks are run again
            glContextDestroyDetectionDummy = object : PooledObject() {
                override fun onRebound() {
                    super.onRebound()
                    this@GlLayer.needBlocksInit = true
                    this@GlLayer.needSetup = true
                    this@GlLayer.onRebound()
                }

                override fun onRelease() {
                    this@GlLayer.needBlocksInit = true
                    this@GlLayer.needSetup = true
                }
            }
            // Runs before glSetup in the same pass and replaces any value left from an earlier
            // context.
            setupBlocks.forEach { it.value = it.initializer() }
        }

        if (needSetup) {
            // A false result from glSetup keeps needSetup true, so every later pass retries setup;
            // afterGlSetupDone runs only on the pass where setup first succeeds.
            needSetup = !glSetup()
            if(!needSetup) {
                afterGlSetupDone()
            }
        }

        if (!needSetup) {
            if (shouldDrawLayer()) {
                onDrawLayer(requested)
            }
            // Returns true even when shouldDrawLayer skipped drawing, unless the layer was flagged
            // incomplete.
            return !isIncomplete
        }

        return false
    }

    fun finalize() {
        glContextDestroyDetectionDummy = null
    }

    // ======================================== ISSUES ========================================

    fun flagAsIncomplete() {
        isIncomplete = true
    }
}
