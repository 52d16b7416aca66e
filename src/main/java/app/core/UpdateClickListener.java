package app.core;

import android.view.View;

/**
 * The update button of the manage batteries dialog: closes it and works out the figures of the
 * battery in use again from the history (FragmentTask 6).
 */
public final class UpdateClickListener implements View.OnClickListener {
    public final DialogHolder host;

    public UpdateClickListener(DialogHolder host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        host.dismiss();
        new FragmentTask(6, host).execute(BackgroundTask2.executor, new Void[0]);
    }
}
