/*
 * Holds key material passed in at construction: parameters, a BigInteger value, a ResponseInfo
 * returned as the public key, and a cofactor. getParameters hands back the KeyParameters typed as
 * a Pipeline.
 */
package app.core;

import java.math.BigInteger;

public final class ResultHolder extends KeyBase {

    public final KeyParameters parameters;

    public final ResponseInfo publicKey;

    public final BigInteger value;

    /**
     * Boxed, so it may be null, and getCofactor returns it unchanged.
     */
    public final Integer cofactor;

    public ResultHolder(
            KeyParameters parameters, BigInteger value, ResponseInfo publicKey, Integer cofactor) {
        this.parameters = parameters;
        this.value = value;
        this.publicKey = publicKey;
        this.cofactor = cofactor;
    }

    @Override
    public final ResponseInfo getPublicKey() {
        return this.publicKey;
    }

    @Override
    public final Integer getCofactor() {
        return this.cofactor;
    }

    @Override
    public final Pipeline getParameters() {
        return this.parameters;
    }
}
