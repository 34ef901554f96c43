package app.effects.ui;

import android.net.Uri;

/**
 * Supplies a single Uri on request.
 */
public interface UriProvider {
    Uri getUri();
}
