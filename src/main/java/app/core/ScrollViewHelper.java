package app.core;

import androidx.core.widget.NestedScrollView;

public abstract class ScrollViewHelper {
    /**
     * Passes the velocity to the view when the library has the method; otherwise does nothing.
     */
    public static void applyFrameVelocity(NestedScrollView scrollView, float yVelocity)  {
        try {
            scrollView.setFrameContentVelocity(yVelocity);
        } catch (LinkageError e) {
            // method missing in the runtime library version, ignore
        }
    }
}
