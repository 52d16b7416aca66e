/*
 * Shows the names of one folder's entries in an AlertDialog list and hands the path of the tapped
 * entry to callback. Each call to show reads the folder again and keeps only entries whose
 * directory status matches directoriesOnly and that filter, when set, accepts, in sorted order. So
 * filter has to be set before show is called.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the files of one folder that pass the filter and hands the picked file to the callback.
 * Directories are listed only when asked for. It has no option view and no extra buttons: the
 * fields for them stay null.
 */
public final class LocalFileSelector {
    public final Context context;
    public final String title;
    public final String folder;
    public final boolean directoriesOnly;
    public final WidgetPrefsFileCallback callback;
    public FilenameFilter filter;
    public boolean buttonsVisible = true;
    public boolean showFirstButton;
    public View optionView;
    public View firstButton;
    public View secondButton;

    public LocalFileSelector(Context context, String title, String folder, boolean directoriesOnly, WidgetPrefsFileCallback callback) {
        this.context = context;
        this.title = title;
        this.folder = folder;
        this.directoriesOnly = directoriesOnly;
        this.callback = callback;
    }

    public void show() {
        File dir = new File(folder);
        File[] found = dir.listFiles();
        // listFiles gives null for a missing or unreadable folder; an empty array then yields an
        // empty list instead of a NullPointerException.
        if (found == null) found = new File[0];
        Arrays.sort(found);
        final ArrayList<File> files = new ArrayList<>();
        for (File f : found) {
            // With directoriesOnly false only plain files stay; with true only directories.
            if (f.isDirectory() != directoriesOnly) continue;
            if (filter != null && !filter.accept(dir, f.getName())) continue;
            files.add(f);
        }
        String[] names = new String[files.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = files.get(i).getName();
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes names, built in the same order as files, so it maps back
                        // to the tapped file.
                        callback.onFileSelected(files.get(which).getPath());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
