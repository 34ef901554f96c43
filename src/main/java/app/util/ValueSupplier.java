/*
 * Minimal contract for objects that produce a value on request.
 */
package app.util;

public interface ValueSupplier<T> {
    T get();
}
