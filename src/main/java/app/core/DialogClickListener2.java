/*
 * Click handler shared by two dialogs, chosen by the kind code given at construction. Code 0
 * starts a calibration task from three text fields; any other code builds a path next to an
 * existing entry from the typed name and reports it to a path listener. Fields are typed as Object
 * so one class can carry either set of collaborators, and the casts in onClick require the
 * matching types.
 */
package app.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import lib3c.ui.widgets.lib3c_edit_text;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object payload;
    public final EditText input;
    public final KeyEvent.Callback view;

    /**
     * Argument types must match kind: a CalibrationFragment and EditTexts for 0; otherwise a
     * PathPicker, a ShellFile entry, a lib3c_edit_text and an AlertDialog, or onClick fails with a
     * ClassCastException.
     */
    public DialogClickListener2(Object object, Object payload, EditText controller, KeyEvent.Callback fragmentViewHolder, int n) {
        this.kind = n;
        this.owner = object;
        this.payload = payload;
        this.input = controller;
        this.view = fragmentViewHolder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        int kind = this.kind;
        KeyEvent.Callback view = this.view;
        EditText input = this.input;
        Object payload = this.payload;
        Object owner = this.owner;
        switch (kind) {
            case 0: {
                CalibrationFragment fragment = (CalibrationFragment) owner;
                EditText firstText = (EditText) payload;
                EditText lastText = (EditText) view;
                int none = CalibrationFragment.NONE;
                new CalibrationTask(fragment, firstText, input, lastText).runTask(new Void[0]);
                return;
            }
            default: {
                PathListener listener = (PathPicker) owner;
                BackupEntry entry = (BackupEntry) payload;
                AppCompatEditText nameText = (lib3c_edit_text) input;
                Dialog dialog = (AlertDialog) view;
                StringBuilder stringBuilder = new StringBuilder();
                BackupEntry parent = ((ShellFile) entry).getParent();
                // With entry /a/b.txt and typed name c the result is /a/c; with no parent,
                // StringBuilder appends the text null in front of the slash.
                BackupEntry target = FileFactory.fromPath(stringBuilder.append(parent != null ? parent.getPath() : null).append("/")
                        .append((Object) nameText.getText()).toString());
                // An existing target is reported as null, so the listener receives a path only for
                // a name not yet in use; the dialog is dismissed either way.
                if (target.exists()) {
                    dialog.dismiss();
                    listener.onPathSelected(null);
                    return;
                }
                dialog.dismiss();
                listener.onPathSelected(target.getPath());
                return;
            }
        }
    }
}
