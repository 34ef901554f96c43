/*
 * Mutable holder for three detector option fields, each null until assigned.
 */
package app.vision.model;

public final class DetectorOptionsBuilder {
    public DetectorMode detectorMode;
    public Float streamModeSmoothingRatio;
    public Boolean rawSizeMaskEnabled;
}
