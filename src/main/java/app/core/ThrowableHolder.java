package app.core;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

/**
 * Wraps a Throwable together with a "handled" flag.
 */
public class ThrowableHolder {
  /**
   * Compared by identity only through toString; the handled flag lives in the volatile int below.
   */
  public final Throwable throwable;
  // Looked up by name through handledUpdater
  @SuppressWarnings("unused")
  private volatile int _handled$volatile; // == 0 - not handled, != 0 -- handled
  public static final AtomicIntegerFieldUpdater handledUpdater;

  public ThrowableHolder(Throwable throwable, boolean handled) {
    super();
    this.throwable = throwable;
    // Stores 1 for handled and 0 otherwise.
    handledUpdater.set(this, handled ? 1 : 0);
  }

  @Override
  public final String toString() {
    return this.getClass().getSimpleName() + '[' + throwable + ']';
  }

  static {
    // The name must match the field exactly; renaming the field alone makes class initialization
    // fail.
    handledUpdater = AtomicIntegerFieldUpdater.newUpdater(ThrowableHolder.class, "_handled$volatile");
  }
}
