package app.camera.ui2

/** The camera overlay's panel animations pass this as their unused in-progress callback. */
object IgnoreBooleanAction : (Boolean) -> Unit {
    override fun invoke(inProgress: Boolean) = Unit
}
