/*
 * Pairs two functions that convert between a value type and its animation vector, one for each
 * direction.
 */
package animation;

import functions.Function1;

public interface TwoWayConverter<T, V extends AnimationVector> {
    Function1<V, T> getConvertFromVector();

    Function1<T, V> getConvertToVector();
}
