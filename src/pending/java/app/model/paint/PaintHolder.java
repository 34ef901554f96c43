/*
 * Pairs a new PaintState with an enabled flag that starts as true.
 */
package app.model.paint;

public final class PaintHolder {
    public final PaintState paint = new PaintState();
    public boolean enabled = true;
}
