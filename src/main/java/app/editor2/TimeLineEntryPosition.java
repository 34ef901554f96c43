/*
 * Colored timeline span with float start and end positions; the positions are mutable while the
 * color is final. Both equals and hashCode read the positions, so changing one while the object is
 * a hash set element or map key makes it unfindable.
 */
package app.editor2;

import hashing.FloatHashCombiner;

public final class TimeLineEntryPosition {

    public float startPosition;
    public float endPosition;
    public final int colorInt;

    /**
     * Takes the color first, unlike the field order and the toString order.
     */
    public TimeLineEntryPosition(int colorInt, float startPosition, float endPosition) {
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.colorInt = colorInt;
    }

    @Override
    public final int hashCode() {
        // Seeds with the start position's bits times 31, combines in the end position through
        // FloatHashCombiner, then adds the color.
        return FloatHashCombiner.combine(this.endPosition, Float.floatToIntBits(this.startPosition) * 31, 31) + this.colorInt;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("TimeLineEntryPosition(startPosition=");
        sb.append(this.startPosition);
        sb.append(", endPosition=");
        sb.append(this.endPosition);
        sb.append(", colorInt=");
        return sb.append(this.colorInt).append(")").toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof TimeLineEntryPosition)) {
            return false;
        }

        TimeLineEntryPosition timeLineEntryPosition = (TimeLineEntryPosition) obj;

        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f.
        if (Float.compare(this.startPosition, timeLineEntryPosition.startPosition) != 0) {
            return false;
        }

        if (Float.compare(this.endPosition, timeLineEntryPosition.endPosition) != 0) {
            return false;
        }

        if (this.colorInt != timeLineEntryPosition.colorInt) {
            return false;
        }
        return true;
    }
}
