package app.core;

import java.util.logging.Logger;

/**
 * Static utility methods pertaining to {@link String} instances.
 */
public abstract class StringUtils2 {

  private static final Logger logger = Logger.getLogger(StringUtils2.class.getName());

  /**
   * True for null and for the empty string. Whitespace counts as content.
   */
  public static boolean isNullOrEmpty(String string) {
    return string == null || string.isEmpty();
  }
}
