/*
 * A base class whose constructor takes a ConnectionStateHolder and sets ready to true.
 */
package app.garnerex.state;

public abstract class StateHolder {
    public final boolean ready;

    public StateHolder(ConnectionStateHolder connectionState) {
        this.ready = true;
    }
}
