/*
 * Callbacks exposing a track-info controller, string key-value storage and a release hook.
 */
package app.core;

public interface SessionCallbacks {

    AutoCutTrackInfo getController();

    void storeValue(String key, String value);

    void release();
}
