package app.giphy

/**
 * Because the class is sealed, a when over the modes can be exhaustive without an else branch.
 */
sealed class GifPickerMode {

    /**
     * Default mode
     */
    object DefaultMode : GifPickerMode()

    /**
     * Mode for a list of stickers given by their ids
     */
    data class List(
        val stickersIds: kotlin.collections.List<Long>? = null
    ) : GifPickerMode()
}
