/*
 * Single click listener whose kind, fixed at construction, picks the action taken on its target:
 * finish an action mode, route an alert dialog button press, click a preference, collapse a
 * toolbar, or dismiss a battery dialog. Any other kind runs a background task for an update
 * fragment. The target must have the type its kind expects, or the cast in onClick throws
 * ClassCastException.
 */
package app.core;

import android.os.Message;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;

public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickDispatcher(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        Message message;
        switch (this.kind) {
            case 0:
                ((androidx.appcompat.view.ActionMode) this.target).finish();
                return;
            case 1:
                AlertDialogHolder alertDialogHolder = (AlertDialogHolder) this.target;
                Message message2 = null;
                // A press on the positive, negative or neutral button sends a copy of that
                // button's stored message made with Message.obtain, so the stored original stays
                // reusable on later clicks. A button with no message, or any other view, sends
                // nothing here.
                if (view != alertDialogHolder.positiveButton || (message = alertDialogHolder.positiveMessage) == null) {
                    Message message3 = alertDialogHolder.negativeMessage;
                    if (view != alertDialogHolder.negativeButton || message3 == null) {
                        Message message4 = alertDialogHolder.neutralMessage;
                        if (view == alertDialogHolder.neutralButton && message4 != null) {
                            message2 = Message.obtain(message4);
                        }
                    } else {
                        message2 = Message.obtain(message3);
                    }
                } else {
                    message2 = Message.obtain(message);
                }
                if (message2 != null) {
                    message2.sendToTarget();
                }
                // Whatever view was clicked, handler message 1 carrying the dialog interface is
                // sent afterwards.
                alertDialogHolder.handler.obtainMessage(1, alertDialogHolder.dialogInterface).sendToTarget();
                return;
            case 2:
                ((Preference) this.target).performClick();
                return;
            case 3:
                // Collapses the toolbar's expanded action view, if one is expanded.
                ((Toolbar) this.target).collapseActionView();
                return;
            case 4:
                BatteryDialog batteryDialog = (BatteryDialog) this.target;
                batteryDialog.dismiss();
                // The dialog is dismissed first in every case. A MarkerTask for the dialog's
                // activity starts only when ListComparator.equalsAll holds for the host activity
                // and the auto-marker feature value.
                if (ListComparator.equalsAll(BatteryDialog.getHostActivity(batteryDialog), Features.getInstance().getAutoMarkers())) {
                    new MarkerTask(this, batteryDialog.activity).executeUI(new Void[0]);
                    return;
                }
                return;
            default:
                ((UpdateFragment) this.target).setResult(new BackgroundTask2(this, 12).executeUI(new Void[0]));
                return;
        }
    }
}
