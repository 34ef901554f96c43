/*
 * Looks up transcoders between resource classes by scanning its entries in insertion order while
 * holding the registry's lock. An entry matches when its source is a supertype of the requested
 * source and its result is a subtype of the requested result. When the source already fits the
 * result, no scan is made.
 */
package app.image;

import device.UnitTranscoder;

import java.util.ArrayList;

public final class TranscoderRegistry {
    public final ArrayList entries = new ArrayList<>();

    public final synchronized <Z, R> ResourceTranscoder<Z, R> getTranscoder(Class<Z> sourceClass, Class<R> resourceClass) {
        if (resourceClass.isAssignableFrom(sourceClass)) {
            return UnitTranscoder.INSTANCE;
        }
        // The first match wins; when none matches, an IllegalArgumentException names both classes.
        for (TranscoderEntry entry : (ArrayList<TranscoderEntry>) this.entries) {
            if (entry.sourceClass.isAssignableFrom(sourceClass) && resourceClass.isAssignableFrom(entry.resourceClass)) {
                return entry.transcoder;
            }
        }
        throw new IllegalArgumentException("No transcoder registered to transcode from " + sourceClass + " to " + resourceClass);
    }

    public final synchronized ArrayList getTranscodePaths(Class sourceClass, Class resourceClass) {
        ArrayList result = new ArrayList<>();
        if (resourceClass.isAssignableFrom(sourceClass)) {
            result.add(resourceClass);
            return result;
        }
        for (TranscoderEntry entry : (ArrayList<TranscoderEntry>) this.entries) {
            if (entry.sourceClass.isAssignableFrom(sourceClass) && resourceClass.isAssignableFrom(entry.resourceClass)) {
                // Adds the requested result class once per matching entry, so two matches give two
                // equal items; no match gives an empty list, not an exception.
                result.add(resourceClass);
            }
        }
        return result;
    }

    public final static class TranscoderEntry<Z, R> {
        public final Class<Z> sourceClass;
        public final Class<R> resourceClass;
        public final ResourceTranscoder<Z, R> transcoder;

        public TranscoderEntry(Class<Z> sourceClass, Class<R> resourceClass, ResourceTranscoder<Z, R> transcoder) {
            this.sourceClass = sourceClass;
            this.resourceClass = resourceClass;
            this.transcoder = transcoder;
        }
    }

}
