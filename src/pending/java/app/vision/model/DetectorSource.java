/*
 * Interface for any type that supplies a Detector through getDetector.
 */
package app.vision.model;

public interface DetectorSource {
    Detector getDetector();
}
