/*
 * Encodes an object into a DataEncoderContext according to the kind fixed at construction. Kind 1
 * treats the object as a Map.Entry and adds its key under MAP_KEY, then its value under MAP_VALUE.
 * Every other kind throws MissingEncoderException naming the object's runtime class.
 */
package app.battery;

import java.io.IOException;
import java.util.Map;

public final class MapEntryEncoder implements ValueEncoder {

	public final int kind;

	public MapEntryEncoder(int kind) {
		this.kind = kind;
	}

	@Override
	public final void encode(Object obj, Object ctx) throws IOException {
		switch (kind) {
		case 0:
			DataEncoderContext dataEncoderContext = (DataEncoderContext) ctx;
			throw new MissingEncoderException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
		case 1:
			Map.Entry entry = (Map.Entry) obj;
			DataEncoderContext dataEncoderContext2 = (DataEncoderContext) ctx;
			Object key = entry.getKey();
			dataEncoderContext2.add(ProtoEncodingContext.MAP_KEY, key);
			dataEncoderContext2.add(ProtoEncodingContext.MAP_VALUE, entry.getValue());
			return;
		default:
			DataEncoderContext dataEncoderContext3 = (DataEncoderContext) ctx;
			throw new MissingEncoderException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
		}
	}
}
