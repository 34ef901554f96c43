/*
 * Singleton MediaPlayerFactory that builds one video decoder for each create call on the given
 * URI. It picks the decoder from the runtime type of the output, and both logcat and LoggerHolder
 * get the chosen decoder class and the output type.
 */
package app.export4

import android.content.Context
import android.net.Uri
import android.util.Log
import com.fenriro.sdk.ve.media.AndroidMovieDecoder
import com.fenriro.sdk.ve.media.BaseFrameDecoder
import com.fenriro.sdk.ve.media.FFmpegVideoDecoder
import com.fenriro.sdk.ve.media.FormatDrawing
import com.fenriro.sdk.ve.media.FrameDecoder
import com.fenriro.sdk.ve.media.MediaPlayerFactory
import com.fenriro.sdk.ve.media.PlayerSurface
import logging.LoggerHolder

object VideoDecoderFactory : MediaPlayerFactory {
  private const val TAG = "VideoDecoderFactory"

  /**
   * Any source that is not a PlayerSurface is cast to FrameDecoder, so a source of neither type
   * throws ClassCastException here. Both branches get the same formatListener.
   */
  override fun create(context: Context, sourceUri: Uri, source: BaseFrameDecoder, formatListener: FormatDrawing.FormatDrawCallback): FormatDrawing {
    // The output is a PlayerSurface or a FrameDecoder: a surface goes to AndroidMovieDecoder, a
    // frame decoder to FFmpegVideoDecoder.
    val decoder = when(source) {
      is PlayerSurface -> AndroidMovieDecoder(context, sourceUri, source, formatListener)
      else -> FFmpegVideoDecoder(
        context,
        sourceUri,
        6,
        (source as FrameDecoder).callback,
        formatListener
      )
    }
    // The runtime class name shows which concrete decoder was built.
    Log.d(TAG, "Select ${decoder::class.java.name} decoder with ${source::class.simpleName} output")
    LoggerHolder.logger?.log(TAG, "Select ${decoder::class.java.name} decoder with ${source::class.simpleName} output")
    return decoder
  }
}
