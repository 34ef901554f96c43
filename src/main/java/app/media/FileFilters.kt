/*
 * Holds a predicate that matches files of length zero, including missing ones.
 */
package app.media

import java.io.File

object FileFilters {
    val emptyFileFilter = EmptyFileFilter

    object EmptyFileFilter : Function1<File, Boolean> {
        override fun invoke(f: File): Boolean {
            return f.length() <= 0
        }
    }
}
