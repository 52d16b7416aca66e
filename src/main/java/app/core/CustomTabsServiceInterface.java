/*
 * Declares the binder descriptor, built by turning each dollar sign into a dot.
 */
package app.core;

import android.os.IInterface;

public interface CustomTabsServiceInterface extends IInterface {
  String DESCRIPTOR = "android$support$customtabs$ICustomTabsService".replace('$', '.');
}
