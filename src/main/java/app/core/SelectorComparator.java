package app.core;

import java.util.Comparator;

/**
 * Orders the entries of a picker, by mode: 1 the community models by name, ignoring case.
 */
public final class SelectorComparator implements Comparator<Object> {
    public final int mode;

    public SelectorComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Object a, Object b) {
        switch (mode) {
            case 1:
            default:
                return ((CommunityModel) a).getName().compareToIgnoreCase(((CommunityModel) b).getName());
        }
    }
}
