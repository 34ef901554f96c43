package app.di.editor

import java.util.Comparator

/**
 * Natural order comparator for strings.
 */
class StringNaturalOrderComparator : Comparator<String> {

    /**
     * Uses String.compareTo, so ordering follows UTF-16 code units.
     */
    override fun compare(first: String, second: String): Int {
        // For example, "B" sorts before "a", and "file10" sorts before "file2".
        return first.compareTo(second)
    }
}
