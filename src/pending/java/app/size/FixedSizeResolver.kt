package app.size

/**
 * A [SizeResolver] that is initialized with a fixed [size].
 */
class FixedSizeResolver(private val size: Size2) : SizeResolver {

    override suspend fun size() = size

    /**
     * Equality and hash follow the wrapped size, so equal sizes give equal resolvers.
     */
    override fun equals(other: Any?) = this === other || other is FixedSizeResolver && size == other.size

    override fun hashCode() = size.hashCode()
}
