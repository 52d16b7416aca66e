package app.core;

import android.view.View;

/**
 * The community consent dialog's buttons: 0 share, 1 not now (both tell the dialog's listener,
 * when one is set), 2 close the disclosure. Each closes the dialog.
 */
public final class ConsentClickListener implements View.OnClickListener {
    public final CommunityConsentDialog dialog;
    public final int action;

    public ConsentClickListener(CommunityConsentDialog dialog, int action) {
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        ConsentListener listener = this.dialog.listener;
        if (this.action != 2 && listener != null) {
            listener.onConsentResult(this.action == 0);
        }
        this.dialog.dismiss();
    }
}
