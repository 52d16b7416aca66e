/*
 * Field element of 256 bits held as eight 32-bit limbs, with arithmetic done by Uint256Math on
 * fixed-size arrays. Results are reduced through RequestSigner helpers against deltaTable. Each
 * operation allocates a new result array and returns a new element. Products are built as 16-word
 * intermediates and reduced back to 8 words, and inversion and division go through
 * PermissionHelper.invert.
 */
package app.core;

import java.math.BigInteger;

public final class SM2FieldElement extends FieldElementBase {

    /**
     * Eight words; limbs[7] is the word tested against the top of deltaTable.
     */
    public final int[] limbs;

    public static final BigInteger Q = new BigInteger(1, HexCodec.decode(
            ""));

    public SM2FieldElement(BigInteger x) {
        super(7);
        // Rejects null, negative and values not below Q; throw null makes the constructor exit by
        // throwing even if ErrorReporter.fail returns.
        if (x == null || x.signum() < 0 || x.compareTo(Q) >= 0) {
            ErrorReporter.fail("x value invalid for SM2P256V1FieldElement");
            throw null;
        }
        this.limbs = Uint256Math.fromBigInteger(x);
        // Since >>>1 yields at most Integer.MAX_VALUE, this holds only for limbs[7] of 0xFFFFFFFE
        // or 0xFFFFFFFF; it is a cheap prefilter before the full comparison.
        if ((this.limbs[7] >>> 1) >= Integer.MAX_VALUE) {
            final int[] q = RequestSigner.deltaTable;
            if (Uint256Math.greaterOrEqual(this.limbs, q)) {
                Uint256Math.subtractFrom(q, this.limbs);
            }
        }
    }

    public SM2FieldElement(int[] x) {
        super(7);
        // Stores the given array itself, not a copy, so later writes to it change this element; it
        // must have eight words.
        this.limbs = x;
    }

    @Override
    public final ToastUtils square() {
        int[] r = new int[8];
        final int[] rp = new int[16];
        // Squaring fills the 16-word rp, and reduceProduct folds it into the 8-word r.
        Uint256Math.square(this.limbs, rp);
        RequestSigner.reduceProduct(rp, r);
        return new SM2FieldElement(r);
    }

    @Override
    public final BigInteger toBigInteger() {
        return Uint256Math.toBigInteger(this.limbs);
    }

    @Override
    public final ToastUtils add(ToastUtils e2) {
        final int[] x = this.limbs;
        final int[] y = ((SM2FieldElement) e2).limbs;
        int[] z = new int[8];
        int carry = Uint256Math.add(x, y, z);
        // A sum that carries past 256 bits, or lands at or above deltaTable, is adjusted by
        // RequestSigner.incrementBigCounter before wrapping.
        if (carry != 0 || ((z[7] >>> 1) >= Integer.MAX_VALUE && Uint256Math.greaterOrEqual(z, RequestSigner.deltaTable))) {
            RequestSigner.incrementBigCounter(z);
        }
        return new SM2FieldElement(z);
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof SM2FieldElement)) {
            return false;
        }
        return Uint256Math.equal(this.limbs, ((SM2FieldElement) other).limbs);
    }

    @Override
    public final int hashCode() {
        // Mixes Q's hash with the hash of the eight limbs, so equal limbs give equal hashes as
        // equals requires.
        return SM2FieldElement.Q.hashCode() ^ ArrayUtils.hash(8, this.limbs);
    }

    @Override
    public final ToastUtils divide(ToastUtils b) {
        int[] z = new int[8];
        final int[] x = this.limbs;
        final int[] y = ((SM2FieldElement) b).limbs;
        // z first holds the inverse of y; multiply reads it into tt, so reusing z as the reduced
        // output is safe.
        PermissionHelper.invert(RequestSigner.deltaTable, y, z);
        final int[] tt = new int[16];
        Uint256Math.multiply(z, x, tt);
        RequestSigner.reduceProduct(tt, z);
        return new SM2FieldElement(z);
    }

    @Override
    public final ToastUtils invert() {
        int[] out = new int[8];
        int[] src = this.limbs;
        int[] q = RequestSigner.deltaTable;
        PermissionHelper.invert(q, src, out);
        return new SM2FieldElement(out);
    }

    @Override
    public final boolean isZero() {
        return Uint256Math.isZero(this.limbs);
    }

    @Override
    public final boolean isOne() {
        return Uint256Math.isOne(this.limbs);
    }

    @Override
    public final ToastUtils multiply(ToastUtils b) {
        final int[] z = new int[8];
        final int[] x = this.limbs;
        final int[] y = ((SM2FieldElement) b).limbs;

        final int[] tt = new int[16];
        Uint256Math.multiply(x, y, tt);
        RequestSigner.reduceProduct(tt, z);
        return new SM2FieldElement(z);
    }
}
