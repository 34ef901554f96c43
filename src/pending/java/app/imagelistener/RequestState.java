/*
 * Mutable per-request state shared by tracking listeners; status -1 means none, which reset
 * restores.
 */
package app.imagelistener;

import image.ImageInfo;

public final class RequestState {
    public Object image;
    public ImageInfo imageInfo;
    public int status = -1;

    public final void reset() {
        this.image = null;
        this.imageInfo = null;
        this.status = -1;
    }
}
