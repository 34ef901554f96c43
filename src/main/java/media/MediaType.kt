package media

import android.net.Uri
import ly.img.android.pesdk.backend.decoder.VideoSource

/** The kind of media behind the URI, read from its content: 2 for a video, 0 for anything else. */
fun Uri.mediaTypeOf(): Int = if (VideoSource.create(this).hasVideo()) 2 else 0
