/*
 * Builds a default config through a builder set to type 4 and returns it wrapped as a pending
 * result by IconResources.toResult.
 */
package app.core;

public final class AdSdkConfigProvider implements ConfigProvider {

  @Override
  public final PendingResult buildDefaultConfig() {
    ConfigBuilder builder = dramerex.yl0.s();
    builder.setType(4);
    return IconResources.toResult((dramerex.yl0) builder.build());
  }
}
