package app.editor2

import com.fenriro.sdk.core.AspectRatio

/**
 * Aspect ratio option for the player; [Fixed] uses the given [AspectRatio].
 */
sealed class AspectRatioOption {
    /**
     * Data class: options with equal aspect ratios compare equal.
     */
    data class Fixed(val aspectRatio: AspectRatio) : AspectRatioOption()
}
