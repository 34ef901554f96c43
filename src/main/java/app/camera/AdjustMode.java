/*
 * Two-value mode, FIXED or ADAPTIVE, passed to setAdjustMode and to camera-thread message 15.
 */
package app.camera;

public enum AdjustMode {
    FIXED,
    ADAPTIVE
}
