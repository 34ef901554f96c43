/*
 * Final model class whose equals and hashCode are final overrides.
 */
package app.vision.model;

public final class FrameMetadata {
    @Override
    public final boolean equals(Object o) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
