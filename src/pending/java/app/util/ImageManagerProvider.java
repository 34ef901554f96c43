/*
 * Supplies a new React image view manager on each get call, and provides helpers to throw any
 * throwable as unchecked and to read a configuration value.
 */
package app.util;

import com.facebook.react.views.image.ReactImageManager;
import com.google.android.gms.internal.measurement.mc_2;

import java.util.List;

import javax.inject.Provider;

import config.CollectionConstants;
import config.ConfigProvider;

public final class ImageManagerProvider implements Provider, ConfigProvider {
    public static final ImageManagerProvider INSTANCE = new ImageManagerProvider();

    /**
     * Error and RuntimeException values come out unchanged; any checked throwable is wrapped in a
     * RuntimeException. The catch also takes the throw just made and passes it on through rethrow.
     */
    public static void sneakyThrow(Throwable e) {
        try {
            if (Error.class.isInstance(e)) {
                throw ((Throwable) Error.class.cast(e));
            } else if (RuntimeException.class.isInstance(e)) {
                throw ((Throwable) RuntimeException.class.cast(e));
            } else {
                throw new RuntimeException(e);
            }
        } catch (Throwable t) {
            // rethrow never returns; its RuntimeException return type only lets this line be
            // written as a throw statement.
            throw rethrow(t);
        }
    }

    @Override
    public Object zza() {
        List list = CollectionConstants.ENTRIES;
        // The value comes from mc_2.e and is returned unchanged.
        Object value = mc_2.e.zza().zzc();
        return value;
    }

    @Override
    public Object get() {
        return new ReactImageManager();
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
