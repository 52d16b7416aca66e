package app.core;

/**
 * Holds the shaded protobuf ExtensionRegistry class, or null where it is not available.
 */
public abstract class ExtensionRegistryProbe {
  /**
   * Looked up once when this class loads. It is null when the class is absent.
   */
  public static final Class<?> EXTENSION_REGISTRY_CLASS = getExtensionRegistryClass();

  private static Class<?> getExtensionRegistryClass() {
    try {
      return Class.forName(
          "com.google.crypto.tink.shaded.protobuf.ExtensionRegistry");
    } catch (ClassNotFoundException e) {
      // class not present
    }
    return null;
  }
}
