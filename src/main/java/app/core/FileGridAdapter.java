/*
 * Feeds a list view from the browser's items list, read on every call and not copied, so the
 * count, the items and the rows match that list at the time of each call. Each row is labelled by
 * what its entry is.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The entries of a folder browser: the parent folder (shown as "..") first, then the folders
 * and files it lists.
 */
public final class FileGridAdapter extends BaseAdapter {
    private final RouteTarget browser;

    public FileGridAdapter(RouteTarget browser) {
        this.browser = browser;
    }

    @Override
    public int getCount() {
        return browser.items.size();
    }

    @Override
    public Object getItem(int position) {
        return browser.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; a new one is inflated from the platform's one-line list layout
        // only when the list gives none.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        BackupEntry entry = browser.items.get(position);
        // The ".." entry is found by comparing paths with the current folder's parent, so it need
        // not be the same object; when getParent gives null, no row gets that label.
        BackupEntry up = browser.folder.getParent();
        if (up != null && entry.getPath().equals(up.getPath())) {
            view.setText("..");
        } else if (entry.file.isDirectory()) {
            view.setText(entry.getName() + "/");
        } else {
            view.setText(entry.getName());
        }
        return view;
    }
}
