package app.core;

import java.io.ByteArrayOutputStream;

/**
 * A base-16, base-32 or base-64 style text encoding: the alphabet gives each character its value,
 * and the padding character, if any, fills the last group.
 */
public final class Codec {
    public final String alphabet;
    public final Character paddingChar;

    public Codec(String alphabet, Character paddingChar) {
        this.alphabet = alphabet;
        this.paddingChar = paddingChar;
    }

    /**
     * Decodes the text, with or without its trailing padding. A character outside the alphabet,
     * or a length that leaves a lone character at the end, gives an empty array.
     */
    public byte[] decode(String text) {
        int bitsPerChar = Integer.numberOfTrailingZeros(alphabet.length());
        int end = text.length();
        if (paddingChar != null) {
            while (end > 0 && text.charAt(end - 1) == paddingChar) {
                end--;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(end * bitsPerChar / 8);
        int buffer = 0;
        int bits = 0;
        for (int i = 0; i < end; i++) {
            int value = alphabet.indexOf(text.charAt(i));
            if (value < 0) {
                return new byte[0];
            }
            buffer = (buffer << bitsPerChar) | value;
            bits += bitsPerChar;
            if (bits >= 8) {
                bits -= 8;
                out.write(buffer >> bits);
                buffer &= (1 << bits) - 1;
            }
        }
        // left-over bits that make a whole character belong to no byte
        if (bits >= bitsPerChar) {
            return new byte[0];
        }
        return out.toByteArray();
    }
}
