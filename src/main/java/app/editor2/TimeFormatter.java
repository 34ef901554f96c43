/*
 * Single-method contract formatting a millisecond value as text, given a layout id.
 */
package app.editor2;

public interface TimeFormatter {
    String format(int layoutId, long milliseconds);
}
