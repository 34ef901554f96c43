/*
 * Turns a spec over T into a vectorized animation, using the given two-way converter between T and
 * vectors.
 */
package animation;

public interface SpecConverter<T> {
    <V extends AnimationVector> VectorizedAnimation<V> convert(TwoWayConverter<T, V> twoWayConverter);
}
