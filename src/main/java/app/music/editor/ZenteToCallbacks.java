/*
 * Receives track-list updates, progress, touch-tracking state and voice volume from an editing
 * screen.
 */
package app.music.editor;

public interface ZenteToCallbacks {
    void onTrackListUpdated();

    void setProgress(int progress, boolean fromUser);

    void setTrackingTouch(boolean tracking);

    void setVoiceVolume(Integer volume, boolean fromUser);
}
