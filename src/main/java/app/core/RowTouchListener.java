package app.core;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/**
 * Highlights a list row while it is touched. The touch is not consumed, so the row still gets
 * its click.
 */
public final class RowTouchListener implements View.OnTouchListener {
    // Translucent highlight
    public static final int HIGHLIGHT = 0x40808080;

    public final int mode;
    public final Object owner;

    public RowTouchListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundColor(HIGHLIGHT);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setBackgroundColor(Color.TRANSPARENT);
                break;
        }
        return false;
    }
}
