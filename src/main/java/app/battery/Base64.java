/*
 * Builds the standard Base64 alphabet tables once, at class load. ENCODE_TABLE maps values 0–63 to
 * A–Z, a–z, 0–9, + and /. DECODE_TABLE inverts that mapping.
 */
package app.battery;

public abstract class Base64 {
    public static final byte[] DECODE_TABLE;
    public static final byte[] ENCODE_TABLE;

    static {
        "\r\n".getBytes();
        // DECODE_TABLE covers byte values 0–254 and holds -1 for every byte outside the alphabet;
        // index 255 is out of range.
        DECODE_TABLE = new byte[255];
        ENCODE_TABLE = new byte[64];
        for (int i = 0; i < 255; i++) {
            DECODE_TABLE[i] = -1;
        }
        // Worked example: C (67) decodes to 67 − 65 = 2, and ENCODE_TABLE[2] is 67 again.
        for (int i = 90; i >= 65; i--) {
            DECODE_TABLE[i] = (byte) (i - 65);
        }
        for (int i = 122; i >= 97; i--) {
            DECODE_TABLE[i] = (byte) ((i - 97) + 26);
        }
        for (int i = 57; i >= 48; i--) {
            DECODE_TABLE[i] = (byte) ((i - 48) + 52);
        }
        byte[] bArr = DECODE_TABLE;
        // + and / take the last two values, 62 and 63, in both tables.
        bArr[43] = 62;
        bArr[47] = 63;
        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (byte) (i + 65);
        }
        int i2 = 0;
        for (int i3 = 26; i3 <= 51; i3++) {
            ENCODE_TABLE[i3] = (byte) (i2 + 97);
            i2++;
        }
        int i4 = 52;
        int i5 = 0;
        while (i4 <= 61) {
            ENCODE_TABLE[i4] = (byte) (i5 + 48);
            i4++;
            i5++;
        }
        byte[] bArr2 = ENCODE_TABLE;
        bArr2[62] = 43;
        bArr2[63] = 47;
    }
}
