/*
 * Native routines that erase or mix ByteBuffer samples; the native library loads on first use.
 */
package com.fenriro.sdk.core.data

import java.nio.ByteBuffer

object AudioSamplesMixer {
    @JvmStatic
    external fun erase(samples: ByteBuffer)

    @JvmStatic
    external fun mixSamples(
        first: ByteBuffer,
        second: ByteBuffer,
        byteSize: Int
    )

    init {
        System.loadLibrary("native-core-sdk")
    }
}
