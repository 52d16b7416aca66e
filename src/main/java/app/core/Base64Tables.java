package app.core;

/**
 * The Base64 alphabet (encodeTable) and its reverse (decodeTable): a character's 6-bit value,
 * -2 for the padding '=', -1 for white space that is skipped, -3 for anything else.
 */
public final class Base64Tables {
    public static final byte[] encodeTable =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
    public static final int[] decodeTable = new int[256];

    static {
        java.util.Arrays.fill(decodeTable, -3);
        for (int i = 0; i < encodeTable.length; i++) {
            decodeTable[encodeTable[i]] = i;
        }
        decodeTable['='] = -2;
        decodeTable[' '] = -1;
        decodeTable['\n'] = -1;
        decodeTable['\r'] = -1;
        decodeTable['\t'] = -1;
    }
}
