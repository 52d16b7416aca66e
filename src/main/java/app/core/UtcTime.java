/*
 * Holds an ASN.1 UTCTime as its raw byte string. It is compared and hashed by content and encoded
 * as a primitive element under tag 23.
 */
package app.core;

import java.io.IOException;
import java.util.Arrays;

public final class UtcTime extends Asn1Type {
	public final byte[] value;

	/**
	 * The array is stored as given, not copied. It needs at least two bytes, and the first two
	 * must be ASCII digits (48 to 57); otherwise Failures.illegalArgument is called.
	 */
	public UtcTime(byte[] bytes) {
		if (bytes.length < 2) {
			Failures.illegalArgument("UTCTime string too short");
			throw null;
		}
		value = bytes;
		if (bytes.length > 0) {
			byte b0 = bytes[0];
			if (b0 >= 48 && b0 <= 57) {
				if (bytes.length > 1) {
					byte b1 = bytes[1];
					if (b1 >= 48 && b1 <= 57) return;
				}
			}
		}
		Failures.illegalArgument("illegal characters in UTCTime string");
		throw null;
	}

	@Override
	public final int hashCode() {
		return ArrayUtils.hashBytes(value);
	}

	@Override
	public final boolean isEqualTo(Asn1Type asn1Type) {
		if (!(asn1Type instanceof UtcTime)) {
			return false;
		}
		byte[] other = ((UtcTime) asn1Type).value;
		return Arrays.equals(value, other);
	}

	@Override
	public final void encode(Asn1Writer asn1Writer, boolean tagged) throws IOException {
		asn1Writer.writeEncoded(23, tagged, value);
	}

	@Override
	public final boolean isConstructed() {
		return false;
	}

	@Override
	public final int encodedLength(boolean tagged) {
		return Asn1Writer.primitiveLength(value.length, tagged);
	}

	@Override
	public final String toString() {
		return AlgorithmNames.fromBytes(value);
	}
}
