package ly.img.android.pesdk.backend.operator.rox

/**
 * The stage of an operation's work that runs beside the rendering, such as the background mask.
 */
enum class RoxProcessState {
    PROCESSING
}
