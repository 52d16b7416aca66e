package app.core;

import java.io.IOException;
import java.util.Arrays;

public class Asn1GeneralizedTime extends Asn1Type
{
	public final byte[] bytes;

	/**
	 *
	 * @param s The content octets of a GeneralizedTime
	 */
	public Asn1GeneralizedTime(byte[] s)
	{
		// Content must be at least four bytes long and begin with four ASCII digits, 0x30 to 0x39.
		if (s.length < 4)
			ErrorReporter.fail("GeneralizedTime string too short");
		bytes = s;
		boolean illegal = !isDigitAt(0) || !isDigitAt(1) ||
				!isDigitAt(2) || !isDigitAt(3);
		if (illegal)
			ErrorReporter.fail("illegal characters in GeneralizedTime string");

	}

	public final boolean isDigitAt(int x) {
		// Returns false rather than throwing when x lies beyond the array.
		return bytes.length > x && (bytes[x] >= 0x30) && (bytes[x] <= 0x39);
	}

	/**
	 * @return hash code for this object.
	 */
	@Override
	public final int hashCode()
	{
		// hashCode and asn1Equals both depend only on the content bytes, so equal contents give
		// equal hashes.
		return ArrayUtils.arrayHashCode(bytes);
	}

	/**
	 * @param other Another object to check for equality.
	 * @return <tt>true</tt> if equal or <tt>false</tt> otherwise.
	 */
	@Override
	public final boolean asn1Equals(Asn1Type other)
	{
		if (!(other instanceof Asn1GeneralizedTime))
			return false;
		Asn1GeneralizedTime o = (Asn1GeneralizedTime)other;
		return Arrays.equals(bytes, o.bytes);
	}

	/**
	 *
	 * @param wr the Asn1Writer to write to
	 */
	@Override
	public void encode(Asn1Writer wr, boolean decline) throws IOException
	{
		// 24 is the universal tag of GeneralizedTime
		wr.writeEncoded(24, decline, bytes);
	}

	/**
	 * @return length of the value's encoding in bytes.
	 */
	@Override
	public int encodedLength(boolean decline)
	{
		return Asn1Writer.encodedLength(bytes.length, decline);
	}

	@Override
	public final boolean isConstructed()
	{
		return false;
	}

	@Override
	public Asn1Type toDerObject() {
		// The DER form receives the same content array.
		return new DerGeneralizedTime(bytes);
	}
}
