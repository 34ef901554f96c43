/*
 * LoadedResource holding a single File: get returns it, getDataClass reports its runtime class,
 * the size is the constant 1 and recycle does nothing.
 */
package app.fileloader;

import checks.DeviceUtils;

import java.io.File;

import resource.LoadedResource;

public final class FileResource implements LoadedResource {

    public final Object file;

    public FileResource(File file) {
        DeviceUtils.checkNotNull(file);
        this.file = file;
    }

    @Override  // resource.LoadedResource
    public final Class<File> getDataClass() {
        // Unchecked cast: the field is typed Object, but the constructor only stores File
        // instances.
        return (Class<File>) file.getClass();
    }

    @Override  // resource.LoadedResource
    public final Object get() {
        return this.file;
    }

    @Override  // resource.LoadedResource
    public final int getSize() {
        return 1;
    }

    @Override  // resource.LoadedResource
    public final void recycle() {
    }
}
