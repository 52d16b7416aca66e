package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import ccc71.bmw.R;

/**
 * The app's confirmation and message dialog, shown as soon as it is made. The answer (true for
 * yes or OK, false for no, cancel or back) goes to the callback: a ConfirmListener,
 * DialogResultListener, CheckedListener or ResultCallback. Without a callback only OK is shown.
 * A yes/no question with an id has a "don't ask again" box: ticked, it disables No, and a yes is
 * kept as "YesNo_Ask_" + id, so that the question is not shown again and is answered yes at once.
 */
public class PermissionDialog implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    /** The id of the dialog, telling its callers' confirmations apart (12 clear history, ...). */
    public final int id;
    public final Object callback;
    public final AlertDialog alertDialog;
    public final AlertDialog dialog;
    public CheckBox box;
    /** Set once the answer has gone to the callback: the box then changes nothing. */
    boolean locked;

    /**
     * @param yesNo   Yes and No buttons instead of OK and Cancel
     * @param warning shows the alert icon
     */
    public PermissionDialog(Context context, int id, String message, Object callback, boolean yesNo, boolean warning) {
        this.id = id;
        this.callback = callback;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, ThemeHelper.getDialogTheme())
                .setMessage(message)
                .setOnCancelListener(this);
        if (warning) {
            builder.setIcon(android.R.drawable.ic_dialog_alert);
        }
        if (callback == null) {
            builder.setPositiveButton(android.R.string.ok, this);
        } else if (yesNo) {
            builder.setPositiveButton(android.R.string.yes, this).setNegativeButton(android.R.string.no, this);
            if (id != 0) {
                box = new CheckBox(context);
                box.setText(R.string.text_yes_no_do_not_ask_again);
                box.setOnCheckedChangeListener(new CheckedChangeListener(this));
                builder.setView(box);
            }
        } else {
            builder.setPositiveButton(android.R.string.ok, this).setNegativeButton(android.R.string.cancel, this);
        }
        this.alertDialog = builder.create();
        this.dialog = this.alertDialog;
        if (box != null && DisplayUtil.getPrefs().getBoolean("YesNo_Ask_" + id, false)) {
            answer(true);
            return;
        }
        this.alertDialog.show();
    }

    public PermissionDialog(Context context, int id, int messageRes, Object callback) {
        this(context, id, context.getString(messageRes), callback, true, false);
    }

    public PermissionDialog(Context context, String message, Object callback, boolean yesNo) {
        this(context, 0, message, callback, yesNo, false);
    }

    public PermissionDialog(Context context, String message, Object callback) {
        this(context, 0, message, callback, true, false);
    }

    public PermissionDialog(Context context, int messageRes, Object callback) {
        this(context, 0, context.getString(messageRes), callback, true, false);
    }

    public final void show() {
        if (!this.alertDialog.isShowing()) {
            this.alertDialog.show();
        }
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        if (box != null && box.isChecked() && which == DialogInterface.BUTTON_POSITIVE) {
            PrefsEditor editor = DisplayUtil.getEditor();
            editor.putBoolean("YesNo_Ask_" + id, true);
            DisplayUtil.commit(editor);
        }
        answer(which == DialogInterface.BUTTON_POSITIVE);
    }

    @Override
    public void onCancel(DialogInterface d) {
        answer(false);
    }

    /** Hands the answer to the callback, once. */
    protected void answer(boolean yes) {
        if (this.locked) {
            return;
        }
        this.locked = true;
        Object cb = this.callback;
        if (cb instanceof ConfirmListener) {
            ((ConfirmListener) cb).onDialogResult(yes);
        } else if (cb instanceof DialogResultListener) {
            ((DialogResultListener) cb).onDialogResult(yes);
        } else if (cb instanceof CheckedListener) {
            ((CheckedListener) cb).onCheckedChanged(yes);
        } else if (cb instanceof ResultCallback) {
            ((ResultCallback) cb).onResult(yes);
        }
    }
}
