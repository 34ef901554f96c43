package pool

/** An object that goes back to where it came from once its user is done with it. */
fun interface Recyclable {
    fun recycle()
}
