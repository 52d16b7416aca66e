/*
 * Click handler that moves a widget gallery's selection one step forward or back from the position
 * of the gallery's current widget id. The preferences object given at construction supplies the
 * gallery. The fixed direction picks which way to move. Both branches use the same lookup and
 * differ only in the target position and its bound.
 */
package app.core;

import android.view.View;

import java.util.ArrayList;

import lib3c.widgets.prefs.lib3c_widget_prefs;
import lib3c.widgets.prefs.lib3c_widgets_gallery;

public final class GalleryNavListener implements View.OnClickListener {
    public final int direction;
    public final lib3c_widget_prefs widgetPrefs;

    public GalleryNavListener(lib3c_widget_prefs widgetPrefs, int direction) {
        this.direction = direction;
        this.widgetPrefs = widgetPrefs;
    }

    // Direction 0 selects the next widget in the gallery, any other value the previous one
    @Override
    public final void onClick(View view) {
        switch (this.direction) {
            case 0: {
                int count = lib3c_widget_prefs.instanceCount;
                lib3c_widgets_gallery gallery = this.widgetPrefs.gallery;
                ArrayList widgets = gallery.widgets;
                int size = widgets.size();
                // An empty widget list leaves the selection untouched.
                if (size == 0) {
                    return;
                }
                // Finds the position whose id equals gallery.widgetId; if no entry matches, the
                // loop ends and nothing changes.
                for (int index = 0; index < size; index++) {
                    if (((Integer) widgets.get(index)).intValue() == gallery.widgetId) {
                        int next = index + 1;
                        // The last position has no successor, and a gallery already showing the
                        // target is not reselected. Example: widgets [4, 7, 9] with widgetId 7
                        // selects position 2.
                        if (next < size && gallery.getSelectedItemPosition() != next) {
                            gallery.setSelection(next, true);
                            return;
                        }
                        return;
                    }
                }
                return;
            }
            default: {
                int count = lib3c_widget_prefs.instanceCount;
                lib3c_widgets_gallery gallery = this.widgetPrefs.gallery;
                ArrayList widgets = gallery.widgets;
                int size = widgets.size();
                if (size == 0) {
                    return;
                }
                for (int index = 0; index < size; index++) {
                    if (((Integer) widgets.get(index)).intValue() == gallery.widgetId) {
                        int previous = index - 1;
                        // Mirrors the forward case with position 0 as the bound. With widgets [4,
                        // 7, 9] and widgetId 7, position 0 is selected.
                        if (previous >= 0 && gallery.getSelectedItemPosition() != previous) {
                            gallery.setSelection(previous, true);
                            return;
                        }
                        return;
                    }
                }
                return;
            }
        }
    }
}
