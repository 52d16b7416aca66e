package app.core;

import android.view.View;

/**
 * The wizard button of the manage batteries dialog: closes it and has its callback (the tabs)
 * start the setup wizard again.
 */
public final class ForwardingClickListener implements View.OnClickListener {
    public final DialogHolder host;

    public ForwardingClickListener(DialogHolder host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        host.dismiss();
        if (host.callback instanceof WrappedTarget) {
            ((WrappedTarget) host.callback).launchWizard();
        }
    }
}
