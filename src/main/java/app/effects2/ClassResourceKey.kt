/*
 * A key pairing a class with a resource identifier, compared by both values.
 */
package app.effects2

data class ClassResourceKey<T : Any>(val clazz: Class<T>, val resourceIdentifier: String) {
    override fun toString(): String {
        return "VideoEffect(clazz=$clazz, resourceIdentifier=$resourceIdentifier)"
    }
}
