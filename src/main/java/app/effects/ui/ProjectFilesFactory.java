/*
 * Creates a ProjectFiles object for a given parent directory.
 */
package app.effects.ui;

import java.io.File;

public interface ProjectFilesFactory {
    ProjectFiles createProjectFiles(File parentDir);
}
