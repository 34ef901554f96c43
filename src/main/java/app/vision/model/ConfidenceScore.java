/*
 * Final model class overriding equals and hashCode with final methods.
 */
package app.vision.model;

public final class ConfidenceScore {
    @Override
    public final boolean equals(Object o) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
