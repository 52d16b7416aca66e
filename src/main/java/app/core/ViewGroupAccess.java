package app.core;

import android.view.View;

// SKELETON
public class ViewGroupAccess {
    public int getParentStart() {
        return 0;
    }
    public int getParentEnd() {
        return 0;
    }
    public View getChildAt(int p0) {
        return null;
    }
    public int getChildStart(View p0) {
        return 0;
    }
    public int getChildEnd(View p0) {
        return 0;
    }
}
