/*
 * Single-method contract taking a source file, a destination and a maximum resolution, and
 * returning a File.
 */
package app.editor2;

import java.io.File;

public interface FileProcessor {

    File process(File src, File dest, double maxResolution);
}
