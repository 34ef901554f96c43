/*
 * Reports percentage progress by adding i to the whole seconds in timeOffset, dividing by
 * durationUs, scaling by 100 and clamping with MathUtils.
 */
package app.export2

import app.export.ExportListener
import mathutil.MathUtils
import kotlin.jvm.internal.Ref

internal class ProgressReporter(
    val timeOffset: Ref.LongRef,
    val durationUs: Long,
    val progressListener: ExportListener,
) {
    fun onProgress(i: Int) {
        val offset = (timeOffset.element / 1_000_000).toInt() + i

        val progress = MathUtils.clamp(offset.toFloat() / durationUs * 100)
        progressListener.onProgress(progress)
    }
}
