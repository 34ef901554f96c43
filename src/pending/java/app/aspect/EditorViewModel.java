/*
 * View model that keeps EditorState in step with the session. refresh copies the session's
 * configuration and flag into the state. reset writes the default configuration to the session
 * first, then refreshes.
 */
package app.aspect;

import app.session2.SessionFileProvider;

import app.viewmodel.BaseViewModel;

import app.util.Flags;

public final class EditorViewModel extends BaseViewModel {
    public final com.fenriro.sdk.veui.data.session.a_2 session;
    public final EditorState state;


    public EditorViewModel(SessionFileProvider provider, com.fenriro.sdk.veui.data.session.a_2 session) {
        super(provider);
        this.session = session;
        this.state = new EditorState();
        // Overwrites the default seeded in EditorState with the session's current values.
        refresh();
    }

    public final void reset() {
        session.K(EditorState.defaultConfig);
        EditorState s = state;
        s.configFlow.setValue(session.H());
        // Clearing the local config leaves no value from before the reset.
        s.config = null;
        refresh();
    }

    public final void refresh() {
        EditorState s = state;
        s.configFlow.setValue(session.H());
        s.loadingFlow.setValue(Flags.of(session.x()));
    }
}
