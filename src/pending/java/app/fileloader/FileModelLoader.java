/*
 * Component that wraps a File model in a FileResource without reading it; width, height and
 * options are ignored, and a model that is not a File fails with ClassCastException in either
 * method.
 */
package app.fileloader;

import decoder.RenderThread;
import decoder.BasicComponent;

import java.io.File;
import java.io.IOException;

import resource.LoadedResource;

public final class FileModelLoader implements BasicComponent {
    @Override
    public final LoadedResource buildLoadData(Object model, int width, int height, RenderThread options) throws IOException {
        File file = (File) model;
        return new FileResource(file);
    }

    @Override
    public final boolean handles(Object model, RenderThread options) throws IOException {
        File file = (File) model;
        return true;
    }
}
