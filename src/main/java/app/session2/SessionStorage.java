/*
 * Gives access to a session directory, draft and final Session states, and release.
 */
package app.session2;

import java.io.File;

public interface SessionStorage {

    void release();

    File getSessionDir();

    Session getDraftState();

    Session getFinalState();
}
