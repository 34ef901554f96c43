package app.media5;

import android.net.Uri;

import app.background.EditorMode;

import com.fenriro.sdk.core.Rotation;

/**
 * The output URI is the only property with a setter; everything else is read-only through this
 * interface.
 */
public interface MediaClip {
    EditorMode getType();

    long getDuration();

    String getLabel();

    long getStartTime();

    long getEndTime();

    boolean isReversed();

    boolean isMuted();

    float getVolume();

    float getSpeed();

    Rotation getRotation();

    Uri getSourceUri();

    Uri getOutputUri();

    void setOutputUri(Uri value);

    Uri getThumbnailUri();
}
