package ly.img.android.pesdk

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

/** Writes a blank RGBA PNG of the given size, byte by byte, to the file. */
fun pngFile(file: File, width: Int, height: Int): File {
    val raw = ByteArray(height * (1 + width * 4)) // each row: filter byte + RGBA pixels
    val crc = CRC32()
    fun chunk(out: DataOutputStream, type: String, data: ByteArray) {
        out.writeInt(data.size)
        val bytes = type.toByteArray() + data
        out.write(bytes)
        crc.reset(); crc.update(bytes)
        out.writeInt(crc.value.toInt())
    }
    DataOutputStream(file.outputStream()).use { out ->
        out.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        val header = ByteArrayOutputStream().also { DataOutputStream(it).apply { writeInt(width); writeInt(height); write(byteArrayOf(8, 6, 0, 0, 0)) } }
        chunk(out, "IHDR", header.toByteArray())
        val deflated = ByteArrayOutputStream().also { DeflaterOutputStream(it).use { d -> d.write(raw) } }
        chunk(out, "IDAT", deflated.toByteArray())
        chunk(out, "IEND", ByteArray(0))
    }
    return file
}
