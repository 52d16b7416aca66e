/*
 * Adds lazily cached system-gesture, mandatory-gesture and tappable-element insets on top of the
 * base wrapper. Each is converted from the platform WindowInsets by InsetsValue.fromPlatform on
 * first request and reused afterwards. Stable insets passed in are discarded, and inset produces a
 * fresh wrapper around the platform's own inset result.
 */
package app.core;

import android.view.WindowInsets;

public class WindowInsetsImplApi30 extends WindowInsetsImplBase {
  public InsetsValue systemGestureInsetsCache = null;
  public InsetsValue mandatoryGestureInsetsCache = null;
  public InsetsValue tappableElementInsetsCache = null;

  public WindowInsetsImplApi30(WindowInsetsWrapper insets, WindowInsets platformInsets) {
    super(insets, platformInsets);
  }

  @Override
  public InsetsValue getMandatorySystemGestureInsets() {
    if (mandatoryGestureInsetsCache == null) {
      mandatoryGestureInsetsCache = InsetsValue.fromPlatform(platformInsets.getMandatorySystemGestureInsets());
    }
    return mandatoryGestureInsetsCache;
  }

  @Override
  public InsetsValue getSystemGestureInsets() {
    if (systemGestureInsetsCache == null) {
      systemGestureInsetsCache = InsetsValue.fromPlatform(platformInsets.getSystemGestureInsets());
    }
    return systemGestureInsetsCache;
  }

  @Override
  public InsetsValue getTappableElementInsets() {
    if (tappableElementInsetsCache == null) {
      tappableElementInsetsCache = InsetsValue.fromPlatform(platformInsets.getTappableElementInsets());
    }
    return tappableElementInsetsCache;
  }

  @Override
  public void setStableInsets(InsetsValue stableInsets) {
    // stable insets are ignored here
  }

  @Override
  public WindowInsetsWrapper inset(int left, int top, int right, int bottom) {
    // The platform inset returns new insets reduced by the four amounts, leaving this object
    // unchanged, and the new wrapper starts with empty caches.
    return WindowInsetsWrapper.wrap(platformInsets.inset(left, top, right, bottom), null);
  }
}
