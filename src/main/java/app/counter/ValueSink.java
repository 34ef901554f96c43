/*
 * A single callback that receives one long value on each call.
 */
package app.counter;

public interface ValueSink {
    void accept(long value);
}
