package app.export;

public final class EmptyActionSupplier implements ActionSupplier {
    @Override
    public c10.v_2 getUnit() {
        // Always returns the same shared instance and never allocates.
        return c10.v_2.a;
    }
}
