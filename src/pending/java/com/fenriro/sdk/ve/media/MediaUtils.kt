/*
 * Gathers unrelated static helpers in one object that also implements several interfaces: argument
 * null checks, list collection over an extension receiver, key-frame time scanning, copying a
 * buffer's bytes into an array for transcoding, zigzag decoding and simple time and instance
 * providers. The extension helpers pick a direct call when the receiver is a g20.g0_2 and
 * otherwise build a list. The methods share no state beyond the attrs array.
 */
package com.fenriro.sdk.ve.media

import com.misavia.learning.R
import com.facebook.react.views.progressbar.ReactProgressBarViewManager
import com.google.android.gms.internal.measurement.mc_2
import java.nio.Buffer
import javax.inject.Provider

object MediaUtils : hj.b_2, jj.g_2, Provider<ReactProgressBarViewManager>, ut.e0_2, vh.c_2<uh.c_2, ByteArray> {

    @JvmField
    val footerHeaderAttrs = intArrayOf(R.attr.footer, R.attr.header)

    /**
     * Checks only the first count entries; count 2 with [a, null] throws "at index 1", and a count
     * above the array size throws ArrayIndexOutOfBoundsException.
     */
    @JvmStatic
    fun checkNotNullElements(count: Int, array: Array<out Any?>) {
        for (index in 0 until count) {
            if (array[index] == null) throw NullPointerException("at index $index")
        }
    }

    @JvmStatic
    fun g20.e0_2.collectInto(fqName: f30.c_2, list: ArrayList<Any?>) {
        if (this is g20.g0_2) b(fqName, list)
        else list.addAll(this.a(fqName))
    }

    /**
     * Collects the sample times of key frames, always including 0.
     * Returns an empty list if reading the source fails.
     */
    @JvmStatic
    fun collectSyncFrameTimes(sourceExtractor: FFmpegMediaExtractor): List<Long> {
        // The insertion-ordered set drops duplicate times and keeps 0 first even when no key frame
        // sits there; the seeks back to the start leave the extractor ready for the next reader.
        // Any failure returns an empty list, so 0 is absent then.
        return runCatching {
            val list = mutableSetOf(0L)
            sourceExtractor.seekTo(Long.MIN_VALUE)
            while (sourceExtractor.advance()) {
                if (sourceExtractor.isIFrame) {
                    list.add(sourceExtractor.sampleTime)
                }
            }
            sourceExtractor.seekTo(Long.MIN_VALUE)
            list.toList()
        }.getOrDefault(emptyList())
    }

    /**
     * Builds a fresh list unless the receiver can answer directly.
     */
    @JvmStatic
    fun g20.e0_2.isEmpty(fqName: f30.c_2): Boolean =
        if (this is g20.g0_2) c(fqName) else packageFragments(fqName).isEmpty()

    @JvmStatic
    fun g20.e0_2.packageFragments(fqName: f30.c_2): ArrayList<Any?> {
        val list = ArrayList<Any?>()
        collectInto(fqName, list)
        return list
    }

    override fun d(toTranscode: jh.w<uh.c_2>, options: hh.h_2): jh.w<ByteArray> {
        val buffer = toTranscode.get().d.a.a.data.asReadOnlyBuffer()
        // reading the field initializes its owner class
        di.a_2.a
        val safeArray: di.a_2.b_2? = if (!buffer.isReadOnly && buffer.hasArray()) {
            di.a_2.b_2(buffer.array(), buffer.arrayOffset(), buffer.limit())
        } else {
            null
        }
        // the backing array is returned as is only when it covers the whole buffer
        val bytes: ByteArray = if (safeArray != null && safeArray.a == 0 && safeArray.b == safeArray.c.size) {
            buffer.array()
        } else {
            // Copies from index 0 up to limit, whatever the current position; a limit of 16 gives
            // 16 bytes. Reading through a separate view leaves the source buffer's position
            // unchanged.
            val readOnly = buffer.asReadOnlyBuffer()
            val copy = ByteArray(readOnly.limit())
            (readOnly as Buffer).position(0)
            readOnly.get(copy)
            copy
        }
        return rh.b_2(bytes)
    }

    override fun zza(): Any? {
        // reading the field initializes its owner class
        ut.g0_2.a_5
        return mc_2.e.zza().zzb()
    }

    /** Zigzag decoding of a 32-bit value. */
    @JvmStatic
    fun decodeZigZag32(value: Int): Int = -(value and 1) xor (value ushr 1)

    /** Zigzag decoding of a 64-bit value. */
    @JvmStatic
    fun decodeZigZag64(value: Long): Long = -(value and 1L) xor (value ushr 1)

    override fun a(): String = ""

    override fun b(s: String) {}

    /**
     * Both report wall-clock milliseconds.
     */
    override fun c(): Long = System.currentTimeMillis()

    override fun e(): Long = System.currentTimeMillis()

    /**
     * Builds a new manager on each call.
     */
    override fun get(): ReactProgressBarViewManager = ReactProgressBarViewManager()
}
