/*
 * Builds the chooser's views in code and registers itself as the grid's click listener, the
 * pull-to-refresh listener and the OK button's listener. show() opens the dialog and then calls
 * load(), which empties items and starts MultiTask 21 to refill them. Tapping a folder moves
 * folder there and reloads, so folder holds the path that OK returns. The listener gets a path
 * from onItemClick for a tapped file, or from onClick for OK.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.FilenameFilter;
import java.util.ArrayList;

/**
 * The folder (or file) chooser dialog: shows the current folder's entries, opens a folder when
 * it is tapped, reloads on a pull, and gives the chosen path to the listener on OK (or when a
 * file is tapped, unless only folders are chosen).
 */
public final class RouteTarget implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
        DialogInterface.OnClickListener {
    public final Context context;
    public final PathSelectedListener listener;
    public final boolean directoriesOnly;
    /**
     * Entries of the folder listed last, indexed by grid position; each load clears them.
     */
    public final ArrayList<BackupEntry> items = new ArrayList<>();
    public final TextView pathView;
    public final SwipeRefreshLayout refreshLayout;
    public final GridView gridView;
    public final AlertDialog dialog;
    /**
     * The folder being shown.
     */
    public BackupEntry folder;
    public boolean showDirectories = true;
    public FilenameFilter filter;
    public boolean optionEnabled;
    public View optionView;

    public RouteTarget(Context context, String title, String path, boolean directoriesOnly, PathSelectedListener listener) {
        this.context = context;
        this.listener = listener;
        this.directoriesOnly = directoriesOnly;
        // A null or empty path opens the chooser at "/".
        this.folder = FileFactory.get(path == null || path.isEmpty() ? "/" : path);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(context);
        layout.addView(pathView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        refreshLayout = new SwipeRefreshLayout(context);
        refreshLayout.setOnRefreshListener(this);
        gridView = new GridView(context);
        // A single column makes the grid a plain list.
        gridView.setNumColumns(1);
        gridView.setOnItemClickListener(this);
        refreshLayout.addView(gridView);
        // Height 0 with weight 1 lets the list fill the space left under the path text.
        layout.addView(refreshLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // OK is routed to onClick; Cancel has no listener and only closes the dialog.
        dialog = new AlertDialog.Builder(context, ThemeHelper.getDialogTheme())
                .setTitle(title)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void show() {
        dialog.show();
        // Listing starts only once the dialog is shown.
        load();
    }

    /** Lists the current folder in the background; MultiTask 21 fills items and the grid. */
    void load() {
        items.clear();
        // The spinner shows at once while MultiTask 21 lists the folder.
        refreshLayout.setRefreshing(true);
        new MultiTask(21, this).execute();
    }

    @Override
    public void onRefresh() {
        load();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes items in the order the grid shows them.
        BackupEntry entry = items.get(position);
        // Tapping a folder enters it and keeps the dialog open.
        if (entry.file.isDirectory()) {
            folder = entry;
            load();
        } else if (!directoriesOnly) {
            // The dialog is closed before the listener gets the file's path.
            dialog.dismiss();
            listener.onPathSelected(entry.getPath());
        }
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        // OK always returns the folder shown, never a file; the dialog closes itself as a button
        // click does.
        listener.onPathSelected(folder.getPath());
    }
}
