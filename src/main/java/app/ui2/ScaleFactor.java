/*
 * Fixed scale multipliers; X03 holds one third rounded to a float.
 */
package app.ui2;

public enum ScaleFactor {
    X03(0.3333333f),
    X05(0.5f),
    X1(1.0f),
    X2(2.0f),
    X3(3.0f);

    public final float factor;

    ScaleFactor(float factor) {
        this.factor = factor;
    }

}
