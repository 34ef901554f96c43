/*
 * Classifies a file Uri as one TrackFileStatus.
 */
package app.effects.ui;

import android.net.Uri;

public interface FileValidatorFactory {
    TrackFileStatus validate(Uri path);
}
