package app.text.measure

import java.util.Locale
import kotlin.math.min

/**
 * Helps to perform various list operations over list of strings.
 * */
class StringList : ArrayList<String> {

    constructor() : super()
    constructor(collection: Collection<String>) : super(collection)
    /**
     * init is called once per index, from 0 up to size - 1, in order.
     */
    constructor(init: (index: Int) -> String, size: Int) : super(size) {
        repeat(size) { add(init(it)) }
    }

    /**
     * Converts this to a similar list with the same items, but lowercase.
     * */
    fun toLowerCaseList(): StringList {
        return StringList({ this[it].lowercase(Locale.getDefault()) }, super.size)
    }

    /**
     * Converts this to a similar list with the same items, but uppercase.
     * */
    fun toUpperCaseList(): StringList {
        return StringList({ this[it].uppercase(Locale.getDefault()) }, super.size)
    }

    /**
     * The total length of all the strings combined.
     * */
    fun totalLength(): Int {
        return sumOf { it.length }
    }

    /**
     * Splits this into a list containing [n] strings.
     * The words of each chunk are joined by spaces in reverse order.
     * */
    fun splitIntoChunks(n: Int): ArrayList<String> {
        val chunks = ArrayList<String>(n)
        val size = super.size
        // n must be positive; zero throws ArithmeticException. Example: 7 words with n = 3 gives 2
        // and 1, so chunks of 3, 2 and 2 words.
        val (minChunkSize, maxChunkRemainder) = (size / n) to (size % n)

        var pos = 0
        repeat(n) { i ->
            val chunkSize = minChunkSize + if (i < maxChunkRemainder) 1 else 0
            val end = min(pos + chunkSize, size)

            // Each next word is put in front of the chunk
            val chunk = buildString {
                for (s in pos until end) {
                    // Words a, b, c become "c b a".
                    if (s == pos) insert(0, this@StringList[s])
                    else insert(0, " ").insert(0, this@StringList[s])
                }
            }
            chunks.add(chunk)

            pos += chunkSize
        }

        return chunks
    }
}
