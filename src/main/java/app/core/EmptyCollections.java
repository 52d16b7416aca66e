/*
 * Abstract holder of one int constant, assigned zero in a static initializer.
 */
package app.core;

import java.util.Collections;
import java.util.Map;

public abstract class EmptyCollections {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        Map map = Collections.EMPTY_MAP;
    }
}
