/*
 * Declares an editor session: a SerializableCameraTrack listener and controller, a source Uri,
 * seeking and position, item listing, reset, and export from an input Uri to an output Uri.
 */
package app.session2;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import app.background.EditorMode;
import app.background.SerializableCameraTrack;

public interface EditorSession {

    void setListener(SerializableCameraTrack listener);

    void reset();

    List<String> getItems(boolean checkAll);

    void setSource(Uri uri);

    SerializableCameraTrack getController();

    void seekTo(long position);

    Long getPosition();

    void export(Uri inputUri, ArrayList items, boolean firstOption, EditorMode mode, boolean secondOption, Uri outputUri);
}
