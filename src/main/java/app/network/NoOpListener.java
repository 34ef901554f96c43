/*
 * LifecycleListener whose onEvent ignores every event and returns at once.
 */
package app.network;

import app.effects.ui.LifecycleListener;

public final class NoOpListener implements LifecycleListener {
    @Override
    public final void onEvent() {
    }
}
