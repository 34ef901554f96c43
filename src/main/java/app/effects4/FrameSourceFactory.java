/*
 * Opens a FrameSource for the media at a given Uri.
 */
package app.effects4;

import android.net.Uri;

public interface FrameSourceFactory {

    FrameSource open(Uri uri);

}
