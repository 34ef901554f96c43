/*
 * Builds an AAC encoder by trying format variants until one configures. Each FormatTable property
 * is a digit of a mixed-radix counter. Digit 0 keeps the source format's value and digit k takes
 * the table's value k-1, so combination 0 tries all source values first.
 */
package app.audio2

import android.media.MediaCodec
import android.media.MediaFormat
import media.codec.FormatTable

class AudioEncoder(val format: MediaFormat) {
    val codec = createCodec(format)

    private fun createCodec(source: MediaFormat): MediaCodec {
        val properties = FormatTable.formats

        // Each property offers getValueCount(i) options plus one extra choice, "keep the source value". For
        // example, sizes 3 and 2 give base 6 combinations.
        val base = properties.indices.fold(1) {acc, value  ->
            acc * (FormatTable.getValueCount(value) + 1)
        }

        // testing every possible combination
        for (combination in 0 until base) {
            // Any Exception in this block skips to the next combination.
            try {
                // Create media format from test array
                val format = MediaFormat()

                for (i in properties.indices) {
                    val property = properties[i]

                    val key = property.first
                    val range = property.second

                    val size = FormatTable.getValueCount(i) + 1
                    // Reads digit i as combination divided by the radices of all earlier
                    // properties, mod size. With value counts 2 and 1 (radices 3 and 2),
                    // combination 4 gives 4 % 3 = 1 and (4 / 3) % 2 = 1, so both properties take
                    // values[0].
                    val n = (combination / (0 until i).fold(1) {acc, w  ->
                        acc * (FormatTable.getValueCount(w) + 1)
                    } % size) - 1

                    when (range.type) {
                        String::class -> {
                            val value = if (n == -1) {
                                source.getString(key)
                            } else {
                                range.values[n]
                            }

                            if (value != null) {
                                format.setString(key, value as String)
                            }
                        }
                        Int::class -> {
                            val value = if (n == -1) {
                                source.getInteger(key)
                            } else {
                                range.values[n]
                            }

                            if (value != null) {
                                format.setInteger(key, value as Int)
                            }
                        }
                        else -> {
                            // NotImplementedError is an Error, not an Exception, so the outer
                            // catch does not swallow it and the search ends here.
                            throw NotImplementedError(
                                    "AutoFallbackRule type is not implemented."
                            )
                        }
                    }
                }

                // These are set after the table loop, so they override any table value for the
                // same keys.
                format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC)
                format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 32 * 1024)

                return MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
                        .apply {
                            try {
                                configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                            } catch (e: Exception) {
                                // The codec is released before rethrowing, so a failed attempt
                                // leaves no codec behind.
                                release()
                                throw e
                            }
                        }
            } catch (ignore: Exception) { /* Ignore error */ }
        }

        // Reached only when every combination has failed.
        throw IllegalStateException("AudioEncoder not supported")
    }
}
