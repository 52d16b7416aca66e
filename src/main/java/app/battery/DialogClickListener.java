/*
 * Click listener that holds a dialog and a storage file, so that a click on any view is handed to
 * FileActionHandler.handleClick together with that dialog and file.
 */
package app.battery;

import android.app.AlertDialog;
import android.view.View;

public final class DialogClickListener implements View.OnClickListener {
    public final FileActionHandler owner;
    public final AlertDialog dialog;
    public final StorageFile target;

    public DialogClickListener(FileActionHandler owner, AlertDialog dialog, StorageFile target) {
        this.owner = owner;
        this.dialog = dialog;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        owner.handleClick(dialog, target, view);
    }
}
