package app.di3

import app.autocut.AutoCutSettings
import app.core.SessionCallbacks
import org.koin.core.qualifier.named
import org.koin.dsl.module

// Releases the session callbacks when either settings value is set; yields whether either is set.
val AutoCutEnabledCheck = module {
    // As a factory, each lookup re-reads the settings and may call release again.
    factory(named("autoCutConfigured")) {
            val cfg = get<AutoCutSettings>()
            val enabled = cfg.firstValue.isNotEmpty()
                    || cfg.secondValue.isNotEmpty()
            if (enabled) get<SessionCallbacks>().release()
            enabled
        }
}
