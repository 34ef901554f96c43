/*
 * Callback interface with one method that is handed a Detector.
 */
package app.vision.model;

public interface Listener {
    void onEvent(Detector detector);
}
