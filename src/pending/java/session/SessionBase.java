/*
 * Adds no behaviour; it only forwards the session file provider to BaseViewModel's constructor.
 */
package session;

import app.session2.SessionFileProvider;

import viewmodel.BaseViewModel;

public final class SessionBase extends BaseViewModel {
    public SessionBase(SessionFileProvider sessionFileProvider) {
        super(sessionFileProvider);
    }
}
