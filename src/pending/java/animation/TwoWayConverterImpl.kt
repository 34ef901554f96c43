/*
 * Wraps a pair of conversion lambdas as a TwoWayConverter.
 */
package animation

class TwoWayConverterImpl<T, V : AnimationVector>(
    override val convertToVector: (T) -> V,
    override val convertFromVector: (V) -> T
) : TwoWayConverter<T, V>
