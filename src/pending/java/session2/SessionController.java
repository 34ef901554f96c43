/*
 * Contract for an object holding a SessionConfig that attaches and removes sessions and can
 * detach.
 */
package session2;

import session.Session;
import session.SessionConfig;

public interface SessionController {

    SessionConfig getConfig();

    void setConfig(SessionConfig config);

    void attach(Session session);

    void remove(Session session);

    void detach();
}
