package ly.img.android.pesdk.utils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds an enum value and tells its listeners each time a value is set, the same one included.
 */
public final class EnumObserver<T extends Enum<?>> {

  /** Told of each value set. */
  public interface EnumChangeListener<T> {
    void onChanged(T value);
  }

  public final CopyOnWriteArrayList<EnumChangeListener<T>> listeners = new CopyOnWriteArrayList<>();

  private T value;

  public EnumObserver(T value) {
    this.value = value;
  }

  public T getValue() {
    return value;
  }

  public void setValue(T value) {
    this.value = value;
    for (EnumChangeListener<T> listener : listeners) {
      listener.onChanged(value);
    }
  }
}
