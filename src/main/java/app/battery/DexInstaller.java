/*
 * Contract for loading dex files into a given class loader.
 */
package app.battery;

import java.io.File;
import java.util.Set;

public interface DexInstaller {
  void installSecondaryDexes(ClassLoader loader, Set<File> files);

  boolean installDexFile(
      ClassLoader classLoader, File optimizedDir, File dexFile, boolean waitForOat)
      ;
}
