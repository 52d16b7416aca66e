package app.core;

import java.security.GeneralSecurityException;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the registered KMS clients.
 */
public abstract class KmsClientRegistry {

  public static final CopyOnWriteArrayList clients = new CopyOnWriteArrayList<>();

  /**
   * Throws GeneralSecurityException if {@link #clients} is empty; a registered client
   * fails with ClassCastException. Checked exceptions are rethrown undeclared.
   */
  public static void requireClient(String keyUri) {
    // Never returns normally: every path ends in a throw.
    try {
      Iterator i = clients.iterator();

      if (i.hasNext()) {
        // A null element makes this throw NullPointerException instead.
        i.next().getClass();
        throw new ClassCastException();
      }
      throw new GeneralSecurityException(
          FormatPatterns.concat2("No KMS client does support: ", keyUri));
    } catch (Throwable thrown) {
      // Rethrows the original throwable unchanged, so callers see GeneralSecurityException itself.
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
