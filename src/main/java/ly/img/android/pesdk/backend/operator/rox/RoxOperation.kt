/*
 * Base class for one step of a render pipeline, linked into a preview chain and a separate export
 * chain. render(request) runs setup once, filling the SetupInit delegates first and then calling
 * setup(). It then either calls doOperation or copies the cached preview result when isDirtyFor
 * finds nothing changed. Input is pulled upstream through the requestSource methods, which render
 * the previous operation in the matching chain. flagAsDirty forces a new render and tells the
 * callback, and onRelease forces both setup and render again.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.graphics.Bitmap
import android.util.Log
import core.AppContext
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.opengl.canvas.PooledObject
import render.CachedRenderResult
import render.CachedRequest
import render.RenderAnswer
import render.RenderRequest
import render.RenderResult
import render.SourceRequest
import app.state.events.StateHandlerAware
import kotlin.math.max
import kotlin.reflect.KProperty

abstract class RoxOperation : PooledObject(), StateHandlerAware {

    interface Callback {
        fun onDirty(operation: RoxOperation)
    }

    override lateinit var stateHandler: StateHandler

    private val sourceTextureId = -1
    val uiDensity = AppContext.context.resources.displayMetrics.density
    private var prevOperation: RoxOperation? = null
    private var prevExportOperation: RoxOperation? = null

    /**
     * Sentinel held by a SetupInit member until render first runs its init.
     */
    object NotSet

    private var callback: RoxOperation.Callback? = null

    fun setCallback(callback: RoxOperation.Callback) {
        this.callback = callback
    }

    /**
     * The setter also sets the new successor's backward link, so walking back from it reaches this
     * operation; assigning null leaves the old successor's link as it was.
     */
    var nextOperation: RoxOperation? = null
        set(value) {
            field = value
            value?.prevOperation = this
        }
    var nextExportOperation: RoxOperation? = null
        set(value) {
            field = value
            value?.prevExportOperation = this
        }

    var isHeadlessRendered: Boolean = false

    open fun onOperatorReleased() {

    }

    /**
     * Each SetupInit adds itself here when constructed, and render evaluates them in that order.
     */
    private val setupBlocks: ArrayList<SetupInit<*>> = ArrayList()

    abstract fun getEstimatedMemoryConsumptionFactor(): Float

    /**
     * Property delegate whose value comes from init during setup, not when it is declared.
     */
    inner class SetupInit<T>(@JvmField val init: () -> T) {
        init {
            setupBlocks.add(this)
        }

        @JvmField
        var member: Any? = NotSet

        operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
            @Suppress("UNCHECKED_CAST")
            return member as T
        }

        override fun toString(): String {
            @Suppress("UNCHECKED_CAST")
            return (member as T).toString()
        }
    }

    /**
     * This is the setup method
     * It is called once before the first render after creation or release.
     */
    abstract fun setup()

    /**
     * Setting isDirty makes the next isDirtyFor return true, so render calls doOperation again
     * instead of reusing the cache.
     */
    open fun flagAsDirty() {
        isDirty = true
        callback?.onDirty(this)
    }

    /**
     * Walks back through prevOperation and keeps the largest factor, not the sum; for example,
     * factors 1.0, 2.5 and 1.5 give 2.5. Because it starts at 0f, negative factors give 0.
     */
    fun getNecessaryMemory(): Float {

        var operation: RoxOperation? = this
        var memory = 0f
        do {
            val estimatedMemoryConsumptionFactor = operation!!.getEstimatedMemoryConsumptionFactor()
            memory = max(memory, estimatedMemoryConsumptionFactor)
            operation = operation.prevOperation
        } while (operation != null)
        return memory
    }

    /**
     * True only when this flag and every predecessor's flag are set; the first operation has no
     * prevOperation, so null == true makes it false, and so does every operation after it.
     */
    var canCache: Boolean = true
        get() {
            return field && prevOperation?.canCache == true
        }

    var isDirty = true

    /**
     * The cache is reused only in preview mode, when nothing is dirty, the cached state is not 1
     * and the request equals the cached one. Even then the answer is taken from the predecessor,
     * so any dirty upstream step forces a render here. Export requests always count as dirty.
     */
    open fun isDirtyFor(requested: RenderRequest): Boolean {
        if (canCache && !isDirty && requested.isPreviewMode && cache.resultState != 1 && cachedRequest == requested) {
            return prevOperation?.isDirtyFor(requested) == true
        }
        return true
    }


    var needSetup: Boolean = true
        private set

    var cache: CachedRenderResult = CachedRenderResult.obtain()
    var cachedRequest = CachedRequest.obtain()

    /**
     * Resets the flags so the next render runs setup and doOperation again.
     */
    override fun onRelease() {
        needSetup = true
        isDirty = true
    }

    open fun render(requested: RenderRequest): RenderResult {
        if (needSetup) {
            needSetup = false
            // The inits run before setup() so that setup can read the delegated properties.
            setupBlocks.forEach { it.member = it.init() }
            setup()
        }

        // A new pooled result on every call; render(Boolean) recycles it after use.
        val result = CachedRenderResult.obtain()

        if (isDirtyFor(requested)) {
            // Cleared before doOperation, so a flagAsDirty call made during doOperation leaves the
            // operation dirty for the next render.
            isDirty = false
            doOperation(requested, result)
            // Only preview results are cached, and the request is stored so isDirtyFor can compare
            // against it.
            if (canCache && requested.isPreviewMode) {
                cache.resultTexture = result.resultTexture
                cache.resultState = result.resultState
                cache.resultBitmap = result.resultBitmap
                cache.resultIsDone = result.resultIsDone

                cachedRequest.assign(requested)
            }
        } else {
            result.resultTexture = cache.resultTexture
            result.resultState = cache.resultState
            result.resultBitmap = cache.resultBitmap
            result.resultIsDone = cache.resultIsDone
        }

        return result
    }

    abstract fun doOperation(requestI: RenderRequest, resultI: RenderResult)

    fun hasPrevOperation(isExport: Boolean): Boolean {

        return !isExport && prevOperation != null || isExport && prevExportOperation != null
    }

    /**
     * @throws NullPointerException If there is no operation to request from.
     */
    open fun requestSourceAnswer(requestI: SourceRequest): RenderAnswer {
        val request = requestI.asRequest()

        // Preview requests read from the preview chain and all others from the export chain.
        val operation = if (request.isPreviewMode) prevOperation else prevExportOperation

        var answer = operation?.render(request)?.toAnswer()
        // With no predecessor in the export chain, this logs and falls back to the preview
        // predecessor; the !! throws if that is null too.
        if (answer == null) {
            Log.e(
                "Error",
                "Missing previous operation for \"${javaClass.simpleName}\", please specify a start operation e.g. a loader or a content generator"
            )
            answer = prevOperation!!.render(request).toAnswer()
        }
        return answer
    }

    open fun requestSourceAsBitmap(requestI: SourceRequest): Bitmap? {

        val answer = requestSourceAnswer(requestI)
        val bitmap = answer.bitmap()
        // The answer is recycled once the bitmap has been taken out of it.
        answer.recycle()

        return bitmap
    }

    open fun requestSourceAsTexture(requestI: SourceRequest): GlTexture? {
        val answer = requestSourceAnswer(requestI)
        val texture = answer.texture()
        answer.recycle()

        return texture
    }

    open fun requestSourceAsTextureIfDone(requestI: SourceRequest): GlTexture? {
        val answer = requestSourceAnswer(requestI)
        val texture = if (answer.isDone()) answer.texture() else null
        answer.recycle()

        return texture
    }

    open fun requestSourceAsTextureOrNull(requestI: SourceRequest): GlTexture? {
        val answer = requestSourceAnswer(requestI)
        // State 1 gives null, the same state that isDirtyFor refuses to reuse from the cache.
        val texture = if (answer.state() == 1) null else answer.texture()
        answer.recycle()

        return texture
    }

    fun sourceTextureAsRequested(dependOn: RenderRequest): GlTexture? {
        var texture: GlTexture?

        val request = CachedRequest.obtainFrom(dependOn)
        texture = requestSourceAsTexture(request)
        request.recycle()

        return texture
    }

    fun sourceTextureAsRequestedOrNull(dependOn: RenderRequest): GlTexture? {

        // Checking the predecessor of the matching chain first gives null where
        // requestSourceAnswer would log and possibly throw.
        return if (hasPrevOperation(!dependOn.isPreviewMode)) {
            val request = CachedRequest.obtainFrom(dependOn)
            val texture = requestSourceAsTextureOrNull(request)
            request.recycle()
            texture
        } else {
            null
        }
    }

    override fun toString(): String {
        return "RoxOperation{" +
                "id=${javaClass.name}" +
                '}'.toString()
    }

    /**
     * The block can change the copied request before it is sent upstream.
     */
    inline fun requestSourceAsTexture(dependOn: RenderRequest, block: (SourceRequest) -> Unit): GlTexture? {
        val request = CachedRequest.obtainFrom(dependOn)
        block(request)
        val texture = requestSourceAsTexture(request)
        request.recycle()

        return texture
    }

    /**
     * Calling this on a middle operation hands the work to the last operation of the chosen chain.
     * That operation renders with a new request and pulls its input back through each predecessor
     * in turn.
     */
    fun render(isPreviewMode: Boolean) {
        val next = if (isPreviewMode) nextOperation else nextExportOperation
        if (next != null) {
            return if (isPreviewMode) {
                last().render(true)
            } else {
                lastAtExport().render(false)
            }
        }
        val request = CachedRequest.obtain()
        request.isPreviewMode = isPreviewMode
        val result = render(request)
        result.recycle()
        request.recycle()
    }

    /**
     * Follows nextOperation to the end of the preview chain; lastAtExport does the same for the
     * export chain.
     */
    fun last(): RoxOperation {
        var operation = this
        while (operation.nextOperation != null) {
            operation = operation.nextOperation!!
        }
        return operation
    }

    fun lastAtExport(): RoxOperation {
        var operation = this
        while (operation.nextExportOperation != null) {
            operation = operation.nextExportOperation!!
        }
        return operation
    }
}
