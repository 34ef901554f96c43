package app.export;

public interface ActionSupplier {
    c10.v_2 getUnit();
}
