package render

/**
 * A request that an operation sends to the operation before it, which it may change first.
 */
interface SourceRequest : RenderRequest {
    override var isPreviewMode: Boolean
    override var width: Int
    override var height: Int

    fun asRequest(): RenderRequest

    fun recycle()
}
