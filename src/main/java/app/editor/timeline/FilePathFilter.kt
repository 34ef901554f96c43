/*
 * Keeps a file only when its exact getPath string is absent from the excluded list.
 */
package app.editor.timeline

import java.io.File

class FilePathFilter(excludedPaths: ArrayList<String>) : Function1<File, Boolean> {
   private val excludedPaths: List<String> = excludedPaths

   override fun invoke(file: File): Boolean {
      return !excludedPaths.contains(file.getPath());
   }
}
