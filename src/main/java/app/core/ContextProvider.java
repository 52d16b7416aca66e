/*
 * A provider whose kind picks the result. Kind 0 yields the package name of the Context taken from
 * the supplied LazyValue, and every other kind yields a new StoreSchema at StoreSchema.VERSION.
 * Each get call builds its value again.
 */
package app.core;

import android.content.Context;

public final class ContextProvider implements Provider4 {
     public final int kind;
     public final LazyValue contextSupplier;

     public ContextProvider(LazyValue paramProvider, int kind) {
          this.kind = kind;
          this.contextSupplier = paramProvider;
     }

     @Override
     public final Object get() {
          switch (kind) {
               default:
                    // The event store's schema; ProviderHolder opens its database at this version
                    return new StoreSchema(StoreSchema.VERSION);
               case 0:
                    String packageName = ((Context) this.contextSupplier.get()).getPackageName();
                    // A null package name is passed to Errors.reportNull and is still returned as
                    // null afterward.
                    if (packageName == null) {
                         Errors.reportNull("Cannot return null from a non-@Nullable @Provides method");
                         packageName = null;
                    }
                    return packageName;
          }
     }
}
