package app.core;

import java.util.Comparator;

/**
 * Orders list items. Mode 9: overlay lines by priority, lowest first.
 */
public final class ItemComparator implements Comparator<Object> {
    public final int mode;

    public ItemComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Object a, Object b) {
        return Integer.compare(((OverlayLine) a).priority, ((OverlayLine) b).priority);
    }
}
