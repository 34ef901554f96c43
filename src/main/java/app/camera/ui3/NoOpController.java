/*
 * Implements Ticker with empty start, stop and update, so each call does nothing.
 */
package app.camera.ui3;

import app.pip.Ticker;

public final class NoOpController implements Ticker {
    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void update() {

    }
}
