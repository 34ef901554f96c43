/*
 * View model that mirrors the session's aspect settings, ratio and enabled flag into AspectState.
 * The state starts from the provider's settings, and refresh then overwrites it with session
 * values. Calling refresh again re-reads the session.
 */
package app.aspect;

import com.fenriro.sdk.ve.data.aspect.AspectSettings;

import aspect.AspectsSource;

import app.session2.SessionFileProvider;

import app.viewmodel.BaseViewModel;

import app.util.Flags;

public final class AspectViewModel extends BaseViewModel {
    public final AspectsSource provider;
    public final com.fenriro.sdk.veui.data.session.a_2 session;
    public final AspectState state;

    public AspectViewModel(SessionFileProvider fileProvider, AspectsSource provider, com.fenriro.sdk.veui.data.session.a_2 session) {
        super(fileProvider);
        this.provider = provider;
        this.session = session;
        // The state is built before refresh so that refresh has holders to write into.
        state = new AspectState(provider.provide().aspectSettings);
        refresh();
    }

    public final void refresh() {
        AspectState s = state;
        com.fenriro.sdk.veui.data.session.a_2 ses = session;
        AspectSettings v = ses.w();
        // A null from the session falls back to the provider's settings.
        if (v == null) v = provider.provide().aspectSettings;
        s.aspectSettingsState.setValue(v);
        s.aspectRatioState.setValue(ses.s());
        s.enabledState.setValue(Flags.of(ses.x()));
    }
}
