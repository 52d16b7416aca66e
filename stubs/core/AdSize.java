package core;

import android.content.Context;

/**
 * Stand-in for the Mobile Ads SDK's ad size: width and height in dp; -1 width is full width and
 * -2 height is automatic. adaptive asks for an anchored adaptive banner, INVALID is no size.
 */
public final class AdSize {
    public static final AdSize adaptive = new AdSize(-1, -2);
    public static final AdSize INVALID = new AdSize(0, 0);

    public final int width;
    public final int height;
    public boolean fullWidth;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Height in pixels; automatic height counts as a 50 dp banner. */
    public int getHeight(Context context) {
        int dp = height == -2 ? 50 : height;
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Width in pixels; full width is the screen width. */
    public int getWidth(Context context) {
        if (width == -1) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }
        return Math.round(width * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AdSize && ((AdSize) other).width == width && ((AdSize) other).height == height;
    }

    @Override
    public int hashCode() {
        return width * 31 + height;
    }
}
