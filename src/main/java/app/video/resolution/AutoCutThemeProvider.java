/*
 * Implements the suspending ThemeProvider contract without producing any themes: provide ignores
 * its request, parameters, cancellation check and continuation.
 */
package app.video.resolution;

import com.fenriro.sdk.core.effects.AutoCutRequest;
import com.fenriro.sdk.core.effects.ThemeParams;
import com.fenriro.sdk.core.effects.ThemeProvider;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function0;

import java.util.List;

/**
 * Empty provider
 */
public final class AutoCutThemeProvider implements ThemeProvider {

    @Override
    public final Object provide(
        AutoCutRequest request,
        ThemeParams themeParams,
        Function0<Boolean> isCancelled,
        Continuation<? super List<String>> continuation) {
        // Returning a value rather than the suspension marker completes the call at once, so the
        // caller receives null.
        return null;
    }
}
