package dramerex;

import java.util.HashMap;

/**
 * Content digest algorithms of an APK signing block, looked up by their id.
 */
public enum q9 {
    CHUNKED_SHA256(1),
    CHUNKED_SHA512(2);

    public static final HashMap<Integer, q9> c_3 = new HashMap<>();

    static {
        for (q9 value : values()) {
            c_3.put(value.a, value);
        }
    }

    public final int a;

    q9(int id) {
        this.a = id;
    }
}
