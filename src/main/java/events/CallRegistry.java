package events;

import java.util.Map;

/**
 * The handlers of one class for the editor's events, keyed by event name ("Class.EVENT"). The
 * state handler runs the synchronous ones on the thread that raised the event, and queues the
 * others to the main thread or the worker thread. The init call runs once when an object is
 * registered, with the events raised before then.
 */
public interface CallRegistry {

    /** One handler; the same instance may serve several targets. */
    interface CallHandler {
        /**
         * @param context the target's view of the state: the events and the state models
         * @param target the registered object
         * @param delayed true when the call was queued to another thread, false when it runs where
         *     the event was raised or on registration
         */
        void call(CallContext context, Object target, boolean delayed);
    }

    Map<String, CallHandler> getSynchronyCalls();

    Map<String, CallHandler> getMainThreadCalls();

    Map<String, CallHandler> getWorkerThreadCalls();

    CallHandler getInitCall();
}
