/*
 * Pairs a map with a list in final fields; EMPTY holds the empty collections and serves when a
 * snapshot has no data.
 */
package app.core;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class DataSnapshot {
    public static final DataSnapshot EMPTY = new DataSnapshot(Collections.EMPTY_MAP, Collections.EMPTY_LIST);
    public final Map map;
    public final List list;

    public DataSnapshot(Map map, List list) {
        this.map = map;
        this.list = list;
    }
}
