/*
 * Holds shared easing instances that are created once, when the class is loaded.
 */
package animation;

public final class Easings {
    /**
     * Each curve is built from two floats: 0.4 and 0.2 for the standard curve, 0.0 and 0.2 for the
     * decelerating one.
     */
    public static final ProgressCallback standardEasing = new ProgressCallback(0.4f, 0.2f);
    public static final ProgressCallback decelerateEasing = new ProgressCallback(0.0f, 0.2f);
    public static final EasingConstant defaultEasing;

    static {
        // curve parameters must be real numbers
        if (Float.isNaN(0.4f) || Float.isNaN(0.0f) || Float.isNaN(1.0f) || Float.isNaN(1.0f)) {
            throw new IllegalArgumentException("Parameters to CubicBezierEasing cannot be NaN. Actual parameters are: 0.4, 0.0, 1.0, 1.0.");
        }
        // defaultEasing refers to the single shared EasingConstant instance instead of a new
        // object.
        defaultEasing = EasingConstant.INSTANCE;
    }
}
