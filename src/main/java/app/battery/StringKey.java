/*
 * Value key around a string that may be null; two keys are equal when their strings match under
 * CoreUtils.equal, and the hash comes from the same single field, so equal keys hash alike. EMPTY
 * wraps null.
 */
package app.battery;

import java.util.Arrays;

public final class StringKey implements Key {
    public static final StringKey EMPTY = new StringKey(null);
    public final String value;

    public StringKey(String str) {
        value = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof StringKey)) {
            return false;
        }
        StringKey that = (StringKey) obj;
        return CoreUtils.equal(value, that.value);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{value});
    }
}
