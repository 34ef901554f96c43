/*
 * Shared supplier that always returns Boolean.FALSE.
 */
package app.util;

public final class Suppliers {
    public static final ValueSupplier<Object> FALSE_SUPPLIER = new ValueSupplier<Object>() {
        @Override
        public final Object get() {
            return Boolean.FALSE;
        }
    };
}
