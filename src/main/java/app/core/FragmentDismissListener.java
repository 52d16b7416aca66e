/*
 * Forwards a dialog dismissal to the fragment's own onDismiss. It passes the fragment's field j
 * rather than the dismissed dialog, and does nothing while j is null.
 */
package app.core;

import android.content.DialogInterface;

public final class FragmentDismissListener implements DialogInterface.OnDismissListener {

    public final androidx.fragment.app.i fragment;

    public FragmentDismissListener(androidx.fragment.app.i fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (this.fragment.j != null) {
            this.fragment.onDismiss(this.fragment.j);
        }
    }

}
