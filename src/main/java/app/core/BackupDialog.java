package app.core;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * Lists the backups of an app (the open-app dialog's backup button). A backup picked in the list
 * closes the dialog and goes to the callback, a ResultCallback2 told the entry.
 */
public final class BackupDialog extends BaseDialog implements ExpandableListView.OnChildClickListener {
    public Object callback;

    public BackupDialog(Activity activity) {
        super(activity);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Object entry = parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
        if (!(entry instanceof BackupEntry)) {
            return false;
        }
        dismiss();
        if (this.callback instanceof ResultCallback2) {
            ((ResultCallback2) this.callback).onResult(entry, true);
        }
        return true;
    }
}
