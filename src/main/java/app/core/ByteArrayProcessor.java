/*
 * Mapper that passes a byte array to the wrapped processor, which parses it into a fresh
 * ParsedMessage. Type 0 passes false as the third argument, and any other type passes true.
 */
package app.core;

public final class ByteArrayProcessor implements Mapper {
    public final int type;
    public final dramerex.a63 processor;

    public ByteArrayProcessor(dramerex.a63 processor, int type) {
        this.type = type;
        this.processor = processor;
    }

    @Override
    public final Object apply(Object obj) {
        // The input must be a byte array, or the cast throws ClassCastException. The result is
        // always null, so callers get only the side effect.
        byte[] protoBuf = (byte[]) obj;
        switch (this.type) {
            case 0:
                ParsedMessage message = new ParsedMessage();
                this.processor.a(message, protoBuf, false);
                return null;
            default:
                ParsedMessage message2 = new ParsedMessage();
                this.processor.a(message2, protoBuf, true);
                return null;
        }
    }
}
