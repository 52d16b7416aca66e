/*
 * Abstract Binder base that also implements CustomTabsServiceInterface, with transaction id 0.
 */
package app.core;

import android.os.Binder;

public abstract class BinderStub extends Binder implements CustomTabsServiceInterface {
  public static final int TRANSACTION_ID = 0;

}
