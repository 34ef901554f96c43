package app.export4

import android.content.Context
import android.net.Uri
import android.util.Log
import com.fenriro.sdk.ve.media.FFmpegVideoDecoder
import com.fenriro.sdk.ve.media.a_2
import com.fenriro.sdk.ve.media.j0_2
import com.fenriro.sdk.ve.media.k0_2
import com.fenriro.sdk.ve.media.m_2
import com.fenriro.sdk.ve.media.n_2
import com.fenriro.sdk.ve.media.o_2
import logging.LoggerHolder

object VideoDecoderFactory : k0_2 {
  private const val TAG = "VideoDecoderFactory"

  override fun a(context: Context, sourceUri: Uri, source: n_2, formatListener: j0_2.a_2): j0_2 {
    // The when has no else, so n_2 must be sealed with exactly these subtypes: o_2 goes to a_2,
    // m_2 to FFmpegVideoDecoder.
    val decoder = when(source) {
      is o_2 -> a_2(context, sourceUri, source, formatListener)
      is m_2 -> FFmpegVideoDecoder(
        context,
        sourceUri,
        6,
        source.a,
        formatListener
      )
    }
    Log.d(TAG, "Select ${decoder::class.java.name} decoder with ${source::class.simpleName} output")
    // Also sent to the optional app logger; skipped when none is set.
    LoggerHolder.getLogger()?.log(TAG, "Select ${decoder::class.java.name} decoder with ${source::class.simpleName} output")
    return decoder
  }
}
