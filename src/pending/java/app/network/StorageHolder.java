/*
 * SessionFileProvider that holds one ProjectFilesFactory in a final public field and adds no
 * methods.
 */
package app.network;

import app.effects.ui.ProjectFilesFactory;
import app.session2.SessionFileProvider;

public final class StorageHolder implements SessionFileProvider {
    public final ProjectFilesFactory storage;


    public StorageHolder(ProjectFilesFactory storage) {
        this.storage = storage;
    }
}
