/*
 * Adds nothing beyond SpecConverter's conversion into a vectorized animation.
 */
package animation;

public interface ConvertibleSpec<T> extends SpecConverter<T> {
}
