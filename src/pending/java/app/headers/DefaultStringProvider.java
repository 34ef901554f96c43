/*
 * Concrete subclass inheriting EmptyStringProvider's empty tag and description unchanged.
 */
package app.headers;

public final class DefaultStringProvider extends EmptyStringProvider {
}
