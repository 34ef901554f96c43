/*
 * Enum of detector modes, each paired with a fixed integer that getValue returns.
 */
package app.vision.model;

public enum DetectorMode implements IntValued {
    INVALID_MODE(0),
    STREAM(1),
    SINGLE_IMAGE(2);

    public final int value;

    private DetectorMode(int value) {
        this.value = value;
    }

    @Override
    public final int getValue() {
        return this.value;
    }
}
