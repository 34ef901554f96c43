/*
 * The three kinds of drag: effect, video, or scaling.
 */
package app.gesture;

public enum DragMode {
    EFFECT_DRAG,
    VIDEO_DRAG,
    SCALE
}
