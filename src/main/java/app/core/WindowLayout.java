package app.core;

import java.util.List;

/**
 * The layout of a window: its display features (folds, hinges). Two layouts are equal when they
 * list the same features.
 */
public final class WindowLayout {
    public final List<Object> displayFeatures;

    public WindowLayout(List<Object> displayFeatures) {
        this.displayFeatures = displayFeatures;
    }

    @Override
    public boolean equals(Object other) {
        return other == this
                || other instanceof WindowLayout && displayFeatures.equals(((WindowLayout) other).displayFeatures);
    }

    @Override
    public int hashCode() {
        return displayFeatures.hashCode();
    }
}
