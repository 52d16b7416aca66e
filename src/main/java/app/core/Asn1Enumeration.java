/*
 * Enumerates objects from an ASN.1 stream parser, keeping one object read ahead in nextObject,
 * where null means no elements remain.
 */
package app.core;

import java.io.IOException;
import java.util.Enumeration;

public final class Asn1Enumeration implements Enumeration {
    public Asn1StreamParser parser;
    public Asn1Type nextObject;

    public final Asn1Type readNext() {
        try {
            return parser.readObject();
        } catch (IOException e) {
            // Read failures become an unchecked exception because Enumeration methods cannot throw
            // IOException.
            throw new WrappedStateException("malformed ASN.1: " + e, e, 0);
        }
    }

    @Override
    public boolean hasMoreElements() {
        return nextObject != null;
    }

    @Override
    public Object nextElement() {
        // Hands out the buffered object and reads its successor, so the parser always stays one
        // element ahead.
        Asn1Type object = nextObject;
        if (object != null) {
            nextObject = readNext();
            return object;
        } else {
            Log2.noSuchElement();
            return null;
        }
    }
}
