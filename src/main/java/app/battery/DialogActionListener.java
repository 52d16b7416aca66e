package app.battery;

import android.app.Activity;

/**
 * Answer to a confirmation dialog about a purchase. Kind 2 (the thank-you dialog) reloads the
 * activity once confirmed, so the bought features show.
 */
public final class DialogActionListener implements BooleanCallback {
    public final Activity activity;
    public final int kind;

    public DialogActionListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onChanged(boolean isOK) {
        if (kind == 2 && isOK && !activity.isFinishing()) {
            activity.recreate();
        }
    }
}
