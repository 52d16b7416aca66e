/*
 * Builds a tagged value from the parser's input, using the tag number and class given at
 * construction.
 */
package app.core;

import java.io.IOException;

public final class ValueReader extends TaggedParserBase {
    public final boolean direct;

    public ValueReader(final int tagValue, final int tagClass, final boolean direct, final PolyBuffer in) {
        super(tagValue, tagClass, in);
        this.direct = direct;
    }

    @Override
    public final Asn1Type read() throws IOException {
        final boolean b = this.direct;
        final PolyBuffer polyBuffer = this.input;
        final int n = this.tagValue;
        final int n2 = this.tagClass;
        // When direct is false, the input source's bytes are taken whole and wrapped as an octet
        // value; when it is true, the input is read as a vector, where a single element is wrapped
        // alone and several are converted into a sequence.
        if (!b) {
            final byte[] source = ((LimitedInputStream) (InputSource) polyBuffer.source).toByteArray();
            return new TaggedValue(4, n, n2, new OctetValue(source, 0), 2);
        }
        final ValueVector buf = polyBuffer.readVector();
        if (buf.count == 1) {
            return new TaggedValue(3, n, n2, buf.get(0), 2);
        }
        return new TaggedValue(4, n, n2, ValueSequences.fromVector(buf), 2);
    }
}
