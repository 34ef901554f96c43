/*
 * Paired start and stop callbacks, which ImageLoadTracker invokes only while attached.
 */
package app.imagelistener;

public interface LifecycleListener {

    void onStart();

    void onStop();
}
