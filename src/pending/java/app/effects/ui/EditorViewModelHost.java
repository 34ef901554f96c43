package app.effects.ui;

/**
 * Exposes a TrackData state with getter and setter, plus a view model.
 */
public interface EditorViewModelHost {
    TrackData getState();

    androidx.lifecycle.q0_2 getViewModel();

    void setState(TrackData data);
}
