package app.archive

import com.fenriro.sdk.arcloud.ext.UnpackFileException
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipInputStream

object ZipUnpacker {

    private val IGNORED_ENTRIES = setOf("__MACOSX", "Ds_Store")

    /**
     * Extracts beside the zip (into its parent folder, or the zip's own path if it has no parent)
     * and returns the folder named after the zip without its extension.
     */
    fun unzip(zipFile: File): File {

        val inputStream = zipFile.inputStream()

        val buffer = ByteArray(1024)
        val unzipTargetFolder = (zipFile.parent ?: zipFile.path).let(::File)
        val unzipTargetPath = unzipTargetFolder.canonicalPath

        ZipInputStream(BufferedInputStream(inputStream)).use { zipInputStream ->
            var zipEntry = zipInputStream.nextEntry

            while (zipEntry != null) {
                val entryName = zipEntry.name
                // The raw entry name is joined to the canonical target, so any ".." segments in it
                // are only resolved by the canonicalPath check below.
                val targetFile = File("$unzipTargetPath/$entryName")

                // Reject entries that would resolve outside the target folder
                if (!targetFile.canonicalPath.startsWith(unzipTargetPath)) {
                    throw UnpackFileException()
                }

                // The path check runs before this filter, so even an ignored entry that resolves
                // outside the target aborts the whole unpack. Matching is by case-insensitive
                // substring, so "__MACOSX/a.png" is skipped too.
                if (IGNORED_ENTRIES.any { entryName.contains(it, ignoreCase = true) }) {
                    zipEntry = zipInputStream.nextEntry
                    continue
                }

                if (zipEntry.isDirectory) {
                    // An existing folder is wiped first, so files left from an earlier unpack at
                    // the same path do not survive.
                    if (targetFile.exists())
                        targetFile.deleteRecursively()
                    targetFile.mkdirs()
                } else {
                    val parentFileFolder = targetFile.parent?.let(::File)

                    if (parentFileFolder?.exists() == false) {
                        parentFileFolder.mkdirs()
                    }

                    val fileOutputStream = FileOutputStream(unzipTargetPath + '/' + entryName)

                    var len: Int
                    // read returns -1 at the end of the current entry, not the end of the archive.
                    while (zipInputStream.read(buffer).also { len = it } != -1) {
                        fileOutputStream.write(buffer, 0, len)
                    }
                    fileOutputStream.close()
                    zipInputStream.closeEntry()
                }
                zipEntry = zipInputStream.nextEntry
            }
            val unzippedFile =
                File("$unzipTargetPath/${zipFile.nameWithoutExtension}")
            // The archive must contain a top-level folder named like the zip, e.g. "pack.zip" must
            // hold "pack/", or this throws.
            if (!unzippedFile.canonicalPath.startsWith(unzipTargetPath) || !unzippedFile.exists()) {
                throw UnpackFileException()
            }
            return unzippedFile
        }
    }
}
