package com.fenriro.sdk.ve.media;

import android.content.Context;
import android.net.Uri;

/**
 * Builds the drawing object for one media source, passing the asset catalog and draw callback
 * supplied by the caller.
 */
public interface MediaPlayerFactory {
    /**
     * Creates a {@link FormatDrawing} for the given source.
     *
     * @param context  the context.
     * @param data     the media source uri.
     * @param assets   {@link BaseFrameDecoder}, where the frames go.
     * @param callback the {@link FormatDrawing.FormatDrawCallback}.
     */
    FormatDrawing create(Context context,
                         Uri data,
                         BaseFrameDecoder assets,
                         FormatDrawing.FormatDrawCallback callback);
}
