/*
 * Callable that, each time call runs, fetches the entry for resourceName from Resources.lookup and
 * returns it as a raw Object.
 */
package app.vision.model;

import java.util.concurrent.Callable;
import resources.Resources;

public final class ResourceLookupTask implements Callable {
    public final String resourceName;

    @Override
    public final Object call() {
        return Resources.lookup.get(this.resourceName);
    }

    public ResourceLookupTask(String resourceName) {
        this.resourceName = resourceName;
    }
}
