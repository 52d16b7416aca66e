/*
 * Key specification with two forms: a 64-byte seed (hasSeed true, no extra material), or key
 * material plus extra material (hasSeed false). Both constructors store the arrays through
 * ByteArrays.copy.
 */
package app.core;

import java.security.spec.KeySpec;

public final class SeedKeySpec implements KeySpec {
    public final byte[] extraMaterial;
    public final boolean hasSeed;
    public final byte[] keyMaterial;
    public final KeyParams params;

    public SeedKeySpec(final KeyParams params, final byte[] seed) {
        // A seed of any other length is reported and then rejected by throwing.
        if (seed.length != 64) {
            ErrorReporter.report("incorrect length for seed");
            throw null;
        }
        this.hasSeed = true;
        this.params = params;
        this.extraMaterial = null;
        this.keyMaterial = ByteArrays.copy(seed);
    }

    public SeedKeySpec(final KeyParams params, final byte[] keyMaterial, final byte[] extraMaterial) {
        this.hasSeed = false;
        this.params = params;
        this.keyMaterial = ByteArrays.copy(keyMaterial);
        this.extraMaterial = ByteArrays.copy(extraMaterial);
    }
}
