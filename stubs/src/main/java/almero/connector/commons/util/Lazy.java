package almero.connector.commons.util;

import java.util.function.Supplier;

/** Stand-in for the connector SDK: a value computed on its first get(), then kept. */
public final class Lazy<T> {

  private Supplier<T> supplier;
  private T value;

  private Lazy(Supplier<T> supplier) {
    this.supplier = supplier;
  }

  public static <T> Lazy<T> of(Supplier<T> supplier) {
    return new Lazy<>(supplier);
  }

  public synchronized T get() {
    if (supplier != null) {
      value = supplier.get();
      supplier = null;
    }
    return value;
  }
}
