/*
 * One-method contract for types whose await call lets a caller wait.
 */
package app.encoder.await;

public interface Awaitable {
    void await();
}
