/*
 * Loads a class by name, creates it through its no-argument constructor, and checks that it is a
 * LegacyGlideModule. Each failure is rethrown as an unchecked exception with its cause attached.
 */
package app.module;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

@Deprecated
public final class ModuleLoader {

    /**
     * Loads the class with the given name and creates an instance through its no-argument constructor.
     */
    public static LegacyGlideModule loadModule(String className) {
        Class<?> clazz;
        try {
            // Class.forName also initializes the class, so its static initializers run here.
            clazz = Class.forName(className);
        } catch (ClassNotFoundException exception) {
            throw new IllegalArgumentException("Unable to find GlideModule implementation", exception);
        }

        Object module;
        try {
            // getDeclaredConstructor also finds non-public constructors. Because accessibility is
            // not changed, calling one of these fails with IllegalAccessException.
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            module = constructor.newInstance();
        } catch (InstantiationException e) {
            throwInstantiationError(clazz, e);
            // throwInstantiationError always throws, so this line is never reached. It ends the
            // branch so that module is definitely assigned after the try.
            throw null;
        } catch (IllegalAccessException e) {
            throwInstantiationError(clazz, e);
            throw null;
        } catch (NoSuchMethodException e) {
            throwInstantiationError(clazz, e);
            throw null;
        } catch (InvocationTargetException e) {
            // This exception wraps whatever the constructor itself threw.
            throwInstantiationError(clazz, e);
            throw null;
        }
        // A class that loads but is not a LegacyGlideModule is rejected here.
        if (!(module instanceof LegacyGlideModule)) {
            throw new RuntimeException("Expected instanceof GlideModule, but found: " + module);
        }
        return (LegacyGlideModule) module;
    }

    /**
     * Always throws and never returns normally.
     */
    public static void throwInstantiationError(Class<?> clazz, ReflectiveOperationException exception) {
        throw new RuntimeException("Unable to instantiate GlideModule implementation for " + clazz, exception);
    }
}
