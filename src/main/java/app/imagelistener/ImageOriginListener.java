/*
 * Single-method callback reporting an image's id, orientation, auto-rotate flag and source.
 */
package app.imagelistener;

public interface ImageOriginListener {
    void onImageLoaded(String id, int orientation, boolean autoRotateEnabled, String source);
}
