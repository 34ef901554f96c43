package ly.img.android.pesdk.backend.operator.rox

import ly.img.android.opengl.textures.GlTexture
import render.RenderRequest
import render.SourceRequest
import render.RenderResult

/**
 * An operation that renders into a GL texture. Its GL setup runs on the GL thread before the first
 * render and again after the context was released; until it succeeds, results are incomplete.
 */
abstract class RoxGlOperation : RoxOperation() {

    private var glReady = false
    private var incomplete = false

    /** Makes the GL resources; false while the operation can't render yet. */
    protected open fun glSetup(): Boolean = true

    /** Renders the request and gives the texture with the result. */
    abstract fun doOperation(requested: RenderRequest): GlTexture?

    override fun setup() {
        glReady = false
    }

    /** Marks the result of the running render as not complete yet. */
    fun flagAsIncomplete() {
        incomplete = true
    }

    override fun doOperation(requestI: RenderRequest, resultI: RenderResult) {
        if (!glReady) glReady = glSetup()
        incomplete = !glReady
        resultI.resultTexture = doOperation(requestI)
        resultI.resultIsDone = !incomplete
        // State 1 marks a result without content.
        resultI.resultState = if (resultI.resultTexture == null) 1 else 0
    }

    /** The source's texture; a source that isn't complete makes this result incomplete too. */
    override fun requestSourceAsTexture(requestI: SourceRequest): GlTexture? {
        val answer = requestSourceAnswer(requestI)
        if (!answer.isDone()) flagAsIncomplete()
        val texture = answer.texture()
        answer.recycle()
        return texture
    }

    override fun onRelease() {
        super.onRelease()
        glReady = false
    }
}
