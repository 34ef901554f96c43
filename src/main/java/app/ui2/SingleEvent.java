/*
 * Wraps a value so that it is read once: the first getContentIfNotHandled returns it, and later
 * calls return null.
 */
package app.ui2;

public final class SingleEvent<T> {

    public final T content;
    public boolean handled;

    public SingleEvent(T content) {
        this.content = content;
    }

    public final T getContentIfNotHandled() {
        if (this.handled) {
            return null;
        }
        this.handled = true;
        return this.content;
    }

}
