// Stand-in for Facebook's SoLoader (soloader): the host runtime is not rebuilt here.
package com.facebook.soloader;

import android.content.Context;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** Loads native libraries, from the app's native library folder when they are there. */
public class SoLoader {
    private static String nativeLibraryDir;
    private static final Set<String> loadedLibraries = new HashSet<>();

    /** Exopackage (a build-time way to ship libraries) is not used here. */
    public static synchronized void init(Context context, boolean nativeExopackage) {
        nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
    }

    /** Loads lib{shortName}.so once; true when this call loaded it. */
    public static synchronized boolean loadLibrary(String shortName) {
        if (!loadedLibraries.add(shortName)) {
            return false;
        }
        File file = nativeLibraryDir == null ? null : new File(nativeLibraryDir, System.mapLibraryName(shortName));
        if (file != null && file.isFile()) {
            System.load(file.getAbsolutePath());
        } else {
            System.loadLibrary(shortName);
        }
        return true;
    }
}
