package app.core;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Steps run a little after a screen is made:
 * 15 and 24: the wizard and the battery tabs send the weekly community report (NetUtils; it is
 * sent only while community sharing is on, at most once a week);
 * 19: the batteries table scrolls to its last column (the current battery);
 * 27: the settings asked to show the in-app items open them.
 */
public class MultiTaskRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public MultiTaskRunnable(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 19:
                ((HorizontalScrollView) this.target).fullScroll(View.FOCUS_RIGHT);
                break;
            case 27: {
                Context context = (Context) this.target;
                if (context != null) {
                    context.startActivity(new Intent().setClassName(context, "lib3c.ui.activities.lib3c_activity_inapps"));
                }
                break;
            }
            default:
                NetUtils.runEnrollmentTask((Context) this.target);
                break;
        }
    }
}
