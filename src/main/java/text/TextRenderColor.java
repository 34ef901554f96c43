/*
 * Immutable RGBA colour of four floats with value equality, so separately built equal colours
 * compare equal and can serve as map or set keys.
 */
package text;

import hashing.FloatHashCombiner;

public final class TextRenderColor {
    public final float alpha;
    public final float blue;
    public final float green;
    public final float red;

    public TextRenderColor(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    /**
     * Returns a new array on each call, in red, green, blue, alpha order.
     */
    public final float[] toFloatArray() {
        return new float[]{this.red, this.green, this.blue, this.alpha};
    }

    @Override
    public final int hashCode() {
        // Folds in red first, then green, blue and alpha, with factor 31. Red and alpha go through
        // floatToIntBits, which, like Float.compare in equals, treats every NaN alike and tells
        // 0.0 from -0.0.
        return Float.floatToIntBits(this.alpha) + FloatHashCombiner.combine(this.blue, FloatHashCombiner.combine(this.green, Float.floatToIntBits(this.red) * 31, 31), 31);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof TextRenderColor)) {
                return false;
            }
            TextRenderColor textRenderColor = (TextRenderColor) obj;
            return Float.compare(this.red, textRenderColor.red) == 0 && Float.compare(this.green, textRenderColor.green) == 0 && Float.compare(this.blue, textRenderColor.blue) == 0 && Float.compare(this.alpha, textRenderColor.alpha) == 0;
        }
        return true;
    }

    @Override
    public final String toString() {
        return "TextRenderColor(red=" + this.red + ", green=" + this.green + ", blue=" + this.blue + ", alpha=" + this.alpha + ")";
    }
}
