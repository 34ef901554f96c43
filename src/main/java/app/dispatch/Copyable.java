/*
 * Lets an object produce a copy of itself, typed as T.
 */
package app.dispatch;

public interface Copyable<T> {
    T createCopy();
}
