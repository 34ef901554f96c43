/*
 * Supplier that returns the Boolean fixed at construction on every call.
 */
package app.util;

public final class ConstantSupplier implements ValueSupplier<Object> {
    public final Object value;

    public ConstantSupplier(Boolean value) {
        this.value = value;
    }

    @Override
    public final Object get() {
        return value;
    }

}
