package app.core;

import android.view.View;

// SKELETON
public class ViewInsets {
    public static InsetsSnapshot onApplyInsets(View p0, InsetsSnapshot p1) {
        return null;
    }
    public static InsetsSnapshot dispatchInsets(View p0, InsetsSnapshot p1) {
        return null;
    }
}
