/*
 * Ties a checkbox to a permission dialog. Checking it disables the dialog's negative button (-2)
 * and unchecking re-enables it. While the dialog is locked, nothing changes.
 */
package app.core;

import android.widget.CompoundButton;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final PermissionDialog owner;

    public CheckedChangeListener(PermissionDialog owner) {
        this.owner = owner;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        PermissionDialog owner = this.owner;
        if (owner.locked) {
            return;
        }
        owner.dialog.getButton(-2).setEnabled(!isChecked);
    }
}
