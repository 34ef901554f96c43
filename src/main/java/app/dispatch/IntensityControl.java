/*
 * Accepts an effect intensity as a float; the allowed range is up to each implementation.
 */
package app.dispatch;

public interface IntensityControl {
    void setIntensity(float intensity);
}
