package core;

import lib3c.widgets.prefs.lib3c_widgets_gallery;

/**
 * Keeps the widgets gallery showing the widget being edited.
 */
public final class SelectionHelper {
    public final lib3c_widgets_gallery gallery;

    public SelectionHelper(lib3c_widgets_gallery gallery) {
        this.gallery = gallery;
    }
}
