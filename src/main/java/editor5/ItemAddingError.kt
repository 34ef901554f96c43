package editor5

import app.editor2.NavState

/**
 * Why no item can be added at the cursor. The timeline's view model returns it as its current
 * item, and the screen shows it as a navigation event.
 */
sealed class ItemAddingError : NavState() {
    object NotEnoughTime : ItemAddingError()

    object NoFreeSpace : ItemAddingError()
}
