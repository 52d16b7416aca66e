/*
 * ASN.1 writer over a ByteArrayOutputStream that turns every element into its DER form before
 * encoding it, always with tagged set to true. getSelf returns the instance typed as DerEncoder.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class DerEncoder extends Asn1Writer {
	@Override
	public final DerEncoder getSelf() {
		return this;
	}

	public DerEncoder(ByteArrayOutputStream out) {
		super(out);
	}

	@Override
	public void writeItems(Asn1Element[] items) throws IOException {
		for (Asn1Element item : items) {
			item.toAsn1Type().toDerForm().encode(this, true);
		}
	}

	@Override
	public void writeElement(Asn1Type obj) throws IOException {
		obj.toDerForm().encode(this, true);
	}

	@Override
	public void writeElements(Asn1Type[] objs) throws IOException {
		for (Asn1Type o : objs) {
			o.toDerForm().encode(this, true);
		}
	}

}
