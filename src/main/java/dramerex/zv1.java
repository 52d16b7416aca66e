package dramerex;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Map;

/**
 * Native ad adapter: finds the views of a rendered ad in its media frame.
 */
public class zv1 {
    /** The media view, scaled as asked; resultType receives the asset views by name. */
    public View a(FrameLayout mediaView, ImageView.ScaleType scaleType, Map resultType) {
        if (mediaView.getChildCount() > 0) {
            View child = mediaView.getChildAt(0);
            if (child instanceof ImageView) {
                ((ImageView) child).setScaleType(scaleType);
            }
            return child;
        }
        return null;
    }

    /** The view that reports clicks. */
    public View a(FrameLayout mediaView) {
        return mediaView;
    }

    /** The ad choices view, when the frame has a second child. */
    public View b(FrameLayout mediaView) {
        return mediaView.getChildCount() > 1 ? mediaView.getChildAt(1) : null;
    }

    /** The frame itself. */
    public FrameLayout c(FrameLayout mediaView) {
        return mediaView;
    }

    /** Whether the adapter draws its own media. */
    public boolean a() {
        return false;
    }
}
