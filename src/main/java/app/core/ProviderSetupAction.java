/*
 * Privileged action that configures a security provider chosen by kind. Kind 0 runs the
 * BouncyCastle provider's setup. Any other kind registers EC key-factory and parameter entries
 * plus an alias on an EcInternalProvider. run() returns null in both cases.
 */
package app.core;

import java.security.PrivilegedAction;
import java.security.Provider;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class ProviderSetupAction implements PrivilegedAction {

    public final int kind;

    public final Provider provider;

    public ProviderSetupAction(Provider provider, int kind) {
        this.kind = kind;
        this.provider = provider;
    }

    @Override
    public final Object run() {
        switch (this.kind) {
            case 0:
                ((BouncyCastleProvider) this.provider).setup();
                return null;
            default:
        }

        // Throws ClassCastException unless provider really is an EcInternalProvider.
        Provider sunEC = (EcInternalProvider) this.provider;
        sunEC.put("KeyFactory.EC",
                "sun.security.ec.ECKeyFactory");
        sunEC.put("AlgorithmParameters.EC",
                "sun.security.ec.ECParameters");
        sunEC.put("Alg.Alias.AlgorithmParameters.1.2.840.10045.2.1", "");
        return null;
    }
}
