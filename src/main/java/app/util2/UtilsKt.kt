package app.util2

import app.effects.model.EffectStack
import app.effects.model.SpeedTimedEffect
import app.effects.model.VisualTimedEffect
import app.video.util.DurationCalculator
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import crop.Cropper
import crop.Inset
import android.content.res.AssetManager
import java.io.InputStream
import java.io.OutputStream
import java.util.Stack

/**
 * The name a music effect shows on its timeline block and in its edit sheet: its source's title.
 */
fun EditorMusicEffect.getSourceLabel(): String = sourceTitle

/**
 * Returns a copy with only the duration replaced, the time after speed, computed from the speed stack, the
 * normal-speed duration and the start position on the timeline.
 */
fun EditorMusicEffect.withSpeedEffects(speedEffects: Stack<SpeedTimedEffect>): EditorMusicEffect {
    val timeAfterSpeed = DurationCalculator.computeTimeAfterSpeed(
        speedEffects, this.normalSpeedEffectDurationMs, this.startOnTimelineMs
    )
    return copy(
        effectDurationMs = timeAfterSpeed
    )
}

fun EffectStack.addWatermark(
    watermarkBuilder: Cropper,
    alignment: Inset
): EffectStack {
    // The three stacks are copied into fresh Stack instances, so pushing the watermark leaves the
    // receiver's stacks unchanged. The effects inside are the same objects, not copies.
    val newState = EffectStack(
        visualStack = Stack<VisualTimedEffect>().apply { addAll(visualStack) },
        speedStack = Stack<SpeedTimedEffect>().apply { addAll(speedStack) },
        autocutStack = Stack<VisualTimedEffect>().apply { addAll(autocutStack) }
    )
    val watermark = watermarkBuilder.crop(alignment)
    // When crop returns null, the result is still a new EffectStack, just without a watermark
    // entry. Otherwise the watermark goes last in visualStack.
    watermark?.let {
        newState.visualStack.add(VisualTimedEffect(it))
    }
    return newState
}

/**
 * Copies until read returns -1 and returns the total number of bytes written. Neither stream is
 * closed or flushed here. The buffer size must be positive: ByteArray throws on a negative size,
 * and with a zero-length buffer read returns 0 every time, so the loop would not end.
 */
fun InputStream.copyStreamWithBuffer(out: OutputStream, bufferSize: Int): Long {
    val buffer = ByteArray(bufferSize)
    var length = read(buffer)
    var total = 0L
    // A short read adds only its own length. A 20000-byte stream read in full 8192-byte chunks
    // writes 8192, 8192 and 3616 bytes and returns 20000.
    while (length >= 0) {
        out.write(buffer, 0, length)
        total += length
        length = read(buffer)
    }

    return total
}

/**
 * True when the asset path lists entries, as a folder does; a file, an empty folder or a missing
 * path gives false.
 */
fun AssetManager.isDirectory(path: String): Boolean = !list(path).isNullOrEmpty()
