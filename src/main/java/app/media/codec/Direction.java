/*
 * Four directions whose ordinals are UP 0, LEFT 1, DOWN 2, RIGHT 3.
 */
package app.media.codec;

public enum Direction {
    UP,
    LEFT,
    DOWN,
    RIGHT,
}
