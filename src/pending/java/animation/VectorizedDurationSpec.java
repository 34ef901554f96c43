/*
 * Vectorized animation that also reports a fixed duration and a start delay, both in milliseconds.
 */
package animation;

public interface VectorizedDurationSpec<V extends AnimationVector> extends VectorizedAnimation {
    int getDelayMillis();

    int getDurationMillis();
}
