package events;

/**
 * What a call handler sees: which events are at hand, the state models, and a way to run a
 * callback on the main thread a little later.
 */
public interface CallContext {

    /** A callback for {@link #post}. */
    interface StateCallback {
        void call(CallContext context, Object target);
    }

    /**
     * For an init call, whether the event was raised before the target was registered; for an
     * event call, whether it is the event being handled.
     */
    boolean hasEvent(String event);

    /** The state model of the given class, made on first use. */
    <T> T getStateModel(Class<T> type);

    /**
     * Runs the callback for the target on the main thread after the delay in milliseconds. Posting
     * the same callback again before it ran moves it to the new time, so a burst of events runs it
     * once.
     */
    void post(int delay, Object target, StateCallback callback);
}
