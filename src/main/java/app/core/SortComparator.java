package app.core;

import java.util.Comparator;

/**
 * Orders list entries by kind: 4 and 5 graph series by id, 6 graph series by name, 8 app entries
 * by label (case-insensitive).
 */
public final class SortComparator implements Comparator<Object> {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        switch (kind) {
            case 4:
            case 5:
                return Integer.compare(((GraphSeries) a).id, ((GraphSeries) b).id);
            case 6:
                return String.valueOf(((GraphSeries) a).name).compareToIgnoreCase(String.valueOf(((GraphSeries) b).name));
            default:
                return String.valueOf(((AppEntry) a).packageName).compareToIgnoreCase(String.valueOf(((AppEntry) b).packageName));
        }
    }
}
