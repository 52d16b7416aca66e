package app.core;

/**
 * Decodes the strings the app keeps encoded. Decoding is not part of this build: every call
 * fails, so a feature that needs an encoded string (request signing, uploads) stops with an error.
 */
public final class StringDecoder {
    public static String decode(String encoded) {
        throw new UnsupportedOperationException("Encoded strings are not decoded in this build");
    }
}
