/*
 * Immutable pair holding one camera configuration and one set of camera preferences.
 */
package app.pip;

public final class ItemPair {
    public final CameraConfig component1;
    public final CameraPreferences component2;

    public ItemPair(CameraConfig wrapper, CameraPreferences settings) {
        this.component1 = wrapper;
        this.component2 = settings;
    }
}
