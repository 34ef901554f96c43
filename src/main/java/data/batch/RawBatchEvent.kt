/*
 * Holds an event's data and metadata as byte arrays, with equality, hashing and string form based
 * on array contents rather than array identity.
 */
package data.batch

internal class RawBatchEvent(
    val data: ByteArray,
    val metadata: ByteArray
) {
    companion object {
        private val EMPTY = byteArrayOf()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RawBatchEvent

        if (!data.contentEquals(other.data)) return false
        if (!metadata.contentEquals(other.metadata)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = data.contentHashCode()
        // Combines both content hashes, so instances that equals treats as equal get equal hash
        // codes.
        result = 31 * result + metadata.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "RawBatchEvent(data=${data.contentToString()}, " +
            "metadata=${metadata.contentToString()})"
    }
}
