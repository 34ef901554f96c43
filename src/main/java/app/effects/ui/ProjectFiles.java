package app.effects.ui;

import java.io.File;

/**
 * One accessor for each file role of a project.
 */
public interface ProjectFiles {
    File getAudioFile();

    File getVideoFile();

    File getCacheFile();

    File getOutputFile();

    File getTempFile();

    File getThumbnailFile();
}
