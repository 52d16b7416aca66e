package app.battery;

/**
 * Lock held while the class loader's path lists are read and rewritten.
 */
public final class InstallLock {
}
