/*
 * Static helpers that build a named CursorWindow of a given size and a DisplayCutout from safe
 * insets and bounding rectangles; doNothing has an empty body.
 */
package app.battery;

import android.database.CursorWindow;
import android.graphics.Rect;
import android.view.DisplayCutout;

import java.util.List;

public abstract class WindowFactory {

    public static void doNothing() {
    }

    public static CursorWindow newCursorWindow(String name, long winSize) {
        return new CursorWindow(name, winSize);
    }

    public static DisplayCutout newDisplayCutout(Rect safeInsets, List boundingRects) {
        return new DisplayCutout(safeInsets, boundingRects);
    }

}
