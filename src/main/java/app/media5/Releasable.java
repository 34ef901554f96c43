/*
 * Declares the single release method that FrameBuffer extends and redeclares.
 */
package app.media5;

public interface Releasable {
    void release();
}
