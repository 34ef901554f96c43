package animation3

/**
 * The pose of the thumbnail that a preview opened from, kept so the preview can shrink back to it.
 */
object PreviewTransition {
    var viewTransformation: ViewTransformation? = null

    data class ViewTransformation(
        val translationX: Float,
        val translationY: Float,
        val scaleX: Float,
        val scaleY: Float
    )
}
