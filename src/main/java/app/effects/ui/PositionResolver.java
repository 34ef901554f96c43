/*
 * Maps a media Uri and a position to a frame index.
 */
package app.effects.ui;

import android.net.Uri;

public interface PositionResolver {
    int getFrameIndex(Uri path, long position);
}
