/*
 * Defines an empty JCA Provider named SunEC-Internal, version 1.0, with null info.
 */
package app.core;

import java.security.Provider;

public final class EcInternalProvider extends Provider {
    public EcInternalProvider() {
        super("SunEC-Internal", 1.0d, null);
    }
}
