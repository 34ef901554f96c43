/*
 * Groups stateless helpers for file cleanup and inspection, bit and hex formatting, view geometry
 * and error reporting. Deletion and write failures are logged to Android's Log and to
 * LoggerHolder.logger when one is set, and are reported through return values rather than thrown.
 */
package fileutil

import android.graphics.Rect
import android.system.ErrnoException
import android.util.Log
import android.view.View
import java.io.File
import java.io.IOException
import java.io.PrintWriter
import java.io.RandomAccessFile
import java.io.StringWriter
import logging.LoggerHolder

/**
 * File, view and text helpers. The build merged it with Firebase messaging's bundle continuation,
 * Glide's no-op disk cache and a Media3 callback, whose obfuscated library types can't compile and
 * which nothing here calls: only the helpers stay.
 */
object FileUtils {
    /**
     * A method for packaging two float numbers into one long.
     *
     * @param left - the float that will be the high 32 bits of the long.
     * @param right - the float that will be the low 32 bits of the long.
     */
    @JvmStatic
    fun packFloats(left: Float, right: Float): Long {
        val leftBits = java.lang.Float.floatToIntBits(left)
        val rightBits = java.lang.Float.floatToIntBits(right)
        // The mask stops sign extension: right = -1f has bits 0xBF800000, and without the mask the
        // high 32 bits would become all ones and erase left; with left = 1f the result is
        // 0x3F800000BF800000.
        return leftBits.toLong() shl 32 or (rightBits.toLong() and 0xffffffffL)
    }

    /**
     * Deletes every entry inside [dir]; returns false if any of them could not be deleted.
     */
    @JvmStatic
    fun verifyDeleted(dir: File): Boolean {
        var allDeleted = true
        // listFiles returns null for a non-directory or an I/O error, which yields true; a failure
        // doesn't stop the loop, and dir itself is kept.
        for (file in dir.listFiles().orEmpty()) {
            if (!file.deleteRecursively()) {
                allDeleted = false
                val message = "File $file is not deleted!"
                Log.w("FileEx", message, null)
                LoggerHolder.logger?.log(source = "FileEx", message = message)
            }
        }
        return allDeleted
    }

    @JvmStatic
    fun deleteInvalidFiles(files: Array<File>, predicate: (File) -> Boolean): Array<File> {
        val fileArray = files.toList()
        // Holds the files the predicate accepts; they are logged, deleted and dropped from the
        // result even if delete() fails, so [a, b, c] with b matched returns [a, c].
        val directoriesToRevalidate = fileArray.filter { predicate(it) }

        for (file in directoriesToRevalidate) {
            val message = "File = ${describeFile(file)} is not valid!"
            Log.w("FileEx", message, null)
            LoggerHolder.logger?.log(source = "FileEx", message = message)
            file.delete()
        }
        return fileArray.minus(directoriesToRevalidate).toTypedArray()
    }

    @JvmStatic
    fun describeFile(file: File): String {
        val builder = StringBuilder("path = [")
        builder.append(file.absolutePath).append("], exists = [").append(file.exists()).append("]")
        if (!file.isDirectory) {
            builder.append(", length = [").append(file.length()).append("]")
        }

        if (!file.isDirectory) {
            return builder.toString()
        }

        // A null listing is reported like an empty one; each child is described recursively on its
        // own line.
        val subdirectories = file.listFiles()
        if (subdirectories == null || subdirectories.isEmpty()) {
            builder.append(", no subdirectories")
        } else {
            for (subdirectory in subdirectories) {
                builder.append("\n").append(describeFile(subdirectory))
            }
        }
        return builder.toString()
    }

    @JvmField
    val HEX_DIGITS =
        charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F')

    @JvmStatic
    fun bytesToHex(blockSize: Int, bytes: ByteArray): String {
        val length = bytes.size
        // Room for two chars per byte plus one separator per block: 5 bytes with blockSize 2 give
        // 12 chars, as in AABB-CCDD-EE.
        var hexChars = CharArray(length shl 1)
        if (blockSize > 0) {
            hexChars = CharArray(hexChars.size + length / blockSize)
        }
        var charNum = 0
        for (byteNum in 0 until length) {
            if (blockSize > 0 && byteNum % blockSize == 0 && charNum > 0) {
                hexChars[charNum++] = '-'
            }
            val value = bytes[byteNum]
            // Parsed as (value and 0xf0) ushr 4, which masks off sign bits: byte -1 gives 15, 'F'.
            hexChars[charNum++] = HEX_DIGITS[value.toInt() and 0xf0 ushr 4]
            hexChars[charNum++] = HEX_DIGITS[value.toInt() and 0x0f]
        }
        // When the length is a multiple of blockSize one slot stays unused: 4 bytes with blockSize
        // 2 fill 9 of 10.
        return String(hexChars, 0, charNum)
    }

    @JvmStatic
    fun getScreenBounds(view: View): Rect {
        val leftTopPosition = IntArray(2)
        view.getLocationOnScreen(leftTopPosition)
        // Width and height come from layout, so a view not yet laid out gives an empty Rect at its
        // position.
        return Rect(
            leftTopPosition[0],
            leftTopPosition[1],
            leftTopPosition[0] + view.width,
            leftTopPosition[1] + view.height
        )
    }

    @JvmStatic
    fun stackTraceToString(e: Throwable): String {
        val stringWriter = StringWriter()
        val printWriter = PrintWriter(stringWriter)
        e.printStackTrace(printWriter)
        return stringWriter.toString()
    }

    @JvmStatic
    @Throws(IOException::class)
    fun tryWrite(file: RandomAccessFile, data: ByteArray): Boolean {
        var success = true
        // Only ErrnoException turns into false; other IOExceptions reach the caller.
        try {
            file.write(data)
        } catch (e: ErrnoException) {
            success = false
            val message = "Can not write to file"
            Log.w("FileEx", message, e)
            LoggerHolder.logger?.log(source = "FileEx", message = message)
        }
        return success
    }

    @JvmStatic
    @JvmName("checkNonNegative")
    fun checkNonNegative(value: Long, name: String) {
        // Zero passes; -3 named "offset" throws IllegalArgumentException "offset (-3) must be >=
        // 0".
        require(value >= 0) { "$name ($value) must be >= 0" }
    }
}
