/*
 * Backs a favorites list whose first row is always a fixed "new favorite" item, so adapter row n
 * shows entry n-1 of the parallel names and paths arrays in a shared FavoriteList. Names starting
 * with "SD:" or "URI:" are shown without the prefix and get their own icon, and an edit puts the
 * prefix back. Edits and saved URI results write the FavoritesStore. Removals and URI saves
 * replace the FavoriteList arrays and notify the adapter, while edits report through a callback
 * instead.
 */
package app.battery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import java.lang.ref.WeakReference;

import lib3c.ui.browse.widgets.lib3c_browse_edit_item;
import lib3c.ui.browse.widgets.lib3c_browse_new_fav_item;

public class FavoritesAdapter extends BaseAdapter implements lib3c_browse_edit_item.OnEditListener,
        lib3c_browse_edit_item.OnDeleteListener, lib3c_browse_new_fav_item.OnNewListener {
    /**
     * Adds a single Uri result as a favorite. Only weak references are held, so a pending result
     * does not keep the activity, list or adapter reachable. If any of them was collected, or the
     * result is not a successful single element, onResult does nothing.
     */
    public static class SaveUriFavoriteTask extends ResultCallback {
        public WeakReference<Activity> activityRef;
        public WeakReference<FavoriteList> favoritesRef;
        public WeakReference<FavoritesAdapter> adapterRef;

        public SaveUriFavoriteTask(Activity activity, FavoritesAdapter adapter, FavoriteList favorites) {
            this.activityRef = new WeakReference<>(activity);
            this.favoritesRef = new WeakReference<>(favorites);
            this.adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void onResult(boolean success, Object[] result) {
            Activity activity = (Activity) this.activityRef.get();
            FavoriteList favorites = (FavoriteList) this.favoritesRef.get();
            FavoritesAdapter adapter = (FavoritesAdapter) this.adapterRef.get();
            if (activity != null && adapter != null && favorites != null && success && result != null
                    && result.length == 1) {
                Uri uri = (Uri) result[0];
                FavoritesStore db = new FavoritesStore(activity);
                // The stored name is "URI:" plus the Uri's last path segment, and the value is the
                // full Uri string.
                String entryName = "URI:" + uri.getLastPathSegment();
                String entryValue = uri.toString();
                // An empty store is seeded with its defaults before the add, the same as in
                // onEditConfirmed.
                if (db.entries.size() == 0) {
                    db.loadDefaults();
                }
                db.add(entryName, entryValue);
                // After the add, the shared list takes its arrays from the store so the rows match
                // it; the store is closed only after both arrays are read.
                favorites.names = db.getNames();
                favorites.paths = db.getPaths();
                db.close();
                adapter.notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Parallel arrays: names[i] is paired with paths[i], and removeFavorite assumes both have the
     * same length.
     */
    public static class FavoriteList {
        public String[] names;
        public String[] paths;
    }

    public Activity activity;
    public int stripeColor;
    /**
     * darkTheme holds Preferences.useHoloIcons() and lightTheme holds the light-theme setting,
     * both read once in the constructor. getView picks icon sets from them, so a later preference
     * change needs a new adapter.
     */
    public boolean darkTheme;
    public boolean lightTheme;
    public FavoriteList favorites;
    public lib3c_browse_new_fav_item newFavItem;

    /**
     * oldName must not be null. The prefix is stripped for display only; the two prefix flags go
     * to the OK listener along with both text fields, so the saved name can get its prefix back.
     */
    public static void showEditDialog(Activity context, String oldName,
                                      String oldValue, BooleanListenerAdapter callback) {
        boolean isSdFav = oldName.startsWith("SD:");
        boolean isUriFav = oldName.startsWith("URI:");
        LayoutInflater factory = context.getLayoutInflater();
        @SuppressLint("InflateParams")
        View textEntryView = (ViewGroup) factory.inflate(BrowseLayouts.at_explorer_favs_edit, null, false);
        EditText editText = (EditText) textEntryView.findViewById(BrowseIds.edit_name);
        String displayName = oldName;
        // For example, "SD:Music" shows as "Music" and "URI:docs" as "docs". A name can carry at
        // most one of the two prefixes, so the order of the checks does not matter.
        if (isUriFav) {
            // remove URI: at start
            displayName = oldName.substring(4);
        } else if (isSdFav) {
            // remove SD: at start
            displayName = oldName.substring(3);
        }
        editText.setText(displayName);
        editText.setContentDescription(context.getString(BrowseStrings.text_name));

        EditText pathText = (EditText) textEntryView.findViewById(BrowseIds.edit_path);
        pathText.setText(oldValue);
        pathText.setContentDescription(context.getString(BrowseStrings.text_path));
        ThemedAlertDialogBuilder builder = Base64Util.createDialogBuilder(context);
        builder.withCancelable(true).withView(textEntryView).withCancelable(true);
        int drawable;
        if (Preferences.useHoloIcons()) {
            drawable = Preferences.isLightTheme() ? BrowseDrawables.collections_collection_light
                    : BrowseDrawables.collections_collection;
        } else {
            drawable = BrowseDrawables.shortcut_folder;
        }
        builder.withIcon(drawable);
        builder.withTitle(BrowseStrings.text_favs);
        builder.withPositiveButton(android.R.string.ok, new EditDialogOkListener(context, oldName, isUriFav, isSdFav, editText, pathText, callback));
        builder.withNegativeButton(android.R.string.cancel, null);
        builder.buildAndShow(true);
    }

    // replaces the old entry with the edited name and path
    public static void onEditConfirmed(Activity activity, String oldName, boolean isUriFav, boolean isSdFav,
                                       EditText nameText, EditText pathText, BooleanListenerAdapter callback,
                                       DialogInterface dialog, int which) {
        // Store work runs in doInBackground. The old name is removed first, so a rename replaces
        // the entry instead of adding a second one.
        new BackgroundTask<Void, Void, Void>(10) {
            @Override
            public Void doInBackground(Void... params) {
                FavoritesStore db = new FavoritesStore(activity);
                db.remove(oldName);
                // The old prefix is reapplied: "SD:Music" edited to "Tunes" is saved as
                // "SD:Tunes".
                String newName = (isUriFav ? "URI:" : (isSdFav ? "SD:" : "")) + nameText.getText().toString();
                String newValue = pathText.getText().toString();
                // If removing the old entry left the store empty, defaults are loaded before the
                // edited entry is added.
                if (db.entries.size() == 0) {
                    db.loadDefaults();
                }
                db.add(newName, newValue);
                db.close();
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                // The callback is optional and is always given true; this method does not refresh
                // the adapter itself.
                if (callback != null) {
                    callback.onDone(true);
                }
            }
        }.execute(new Void[0]);
    }

    public FavoritesAdapter(Activity context, FavoriteList favorites) {
        this.favorites = favorites;
        this.activity = context;
        int icon;
        if (Preferences.useHoloIcons()) {
            if (Preferences.isLightTheme()) {
                icon = BrowseDrawables.ic_action_edit_light;
            } else {
                icon = BrowseDrawables.ic_action_edit;
            }
        } else {
            icon = BrowseDrawables.marker;
        }
        // The new-favorite item is built once, focused and selected, and this adapter receives its
        // new events.
        this.newFavItem = new lib3c_browse_new_fav_item(this.activity,
                icon);
        this.newFavItem.setOnNewListener(this);
        this.newFavItem.setFocusable(true);
        this.newFavItem.setSelected(true);
        this.darkTheme = Preferences.useHoloIcons();
        this.lightTheme = Preferences.isLightTheme();
        this.stripeColor = Preferences.getStripeColor();
    }

    @Override
    public int getCount() {
        // There is one extra row for the new-favorite item, so three favorites give four rows.
        return this.favorites.names.length + 1;
    }

    @Override
    public Object getItem(int position) {
        // Valid only for rows 1 and up: row 1 returns names[0], and row 0 has no data entry.
        return this.favorites.names[position - 1];
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public int getViewTypeCount() {
        // Row 0 has its own view type, so recycled views passed in for other rows are always edit
        // items, which the cast in getView relies on.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (position == 0) {
            // new favorite element
            view = this.newFavItem;
        } else {
            // skip the new favorite element
            position -= 1;

            // get data
            String name = this.favorites.names[position];

            // clean name
            boolean isSdFav = name.startsWith("SD:");
            boolean isUriFav = name.startsWith("URI:");
            if (isSdFav) {
                // remove SD: at start
                name = name.substring(3);
            } else if (isUriFav) {
                // remove URI: at start
                name = name.substring(4);
            }

            int icon;
            // Holo icons are used when darkTheme is set, in a light or dark variant chosen by
            // lightTheme; otherwise the plain shortcut set is used. Within each set the checks run
            // URI, then SD, then plain folder.
            if (this.darkTheme) {
                if (this.lightTheme) {
                    icon = isUriFav ? BrowseDrawables.holo_android_light
                            : (isSdFav ? BrowseDrawables.device_access_sd_storage_light
                            : BrowseDrawables.collections_collection_light);
                } else {
                    icon = isUriFav ? BrowseDrawables.holo_android
                            : (isSdFav ? BrowseDrawables.device_access_sd_storage
                            : BrowseDrawables.collections_collection);
                }
            } else {
                icon = isUriFav ? BrowseDrawables.shortcut_android_blue
                        : (isSdFav ? BrowseDrawables.shortcut_microsd : BrowseDrawables.shortcut_folder);
            }
            lib3c_browse_edit_item item;
            // A recycled item keeps its listeners and only gets the new name and icon.
            if (convertView == null) {
                item = new lib3c_browse_edit_item(
                        this.activity, icon, name, true, true);
                view = item;
            } else {
                item = (lib3c_browse_edit_item) convertView;
                item.setFileName(name);
                item.setIcon(icon);
                view = convertView;
            }

            // stripes
            if (position % 2 != 0) {
                // Stripes follow the data index, not the row: row 2 is index 1 and gets
                // stripeColor, while rows 1 and 3 get color 0.
                item.setBackgroundColor(this.stripeColor);
            } else {
                item.setBackgroundColor(0);
            }
            item.setOnEditListener(this);
            item.setOnDeleteListener(this);
            // The tag is the data index into names and paths, not the adapter row.
            view.setTag(position);

            // make sure we can't click
            view.setClickable(false);
            view.setFocusable(false);
        }

        return view;
    }

    /**
     * position is a data index, not an adapter row, and nothing happens unless confirmed is true.
     * With revoke set on KitKat or later, the persisted permission for the stored path, parsed as
     * a Uri, is released first; any failure there is only logged.
     */
    public void removeFavorite(int position, boolean revoke, boolean confirmed) {
        if (confirmed) {
            String favoriteName = this.favorites.names[position];
            String favoriteValue = this.favorites.paths[position];

            if (revoke && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    this.activity.getContentResolver().releasePersistableUriPermission(Uri.parse(favoriteValue), 3);
                } catch (Throwable e) {
                    Log.e("3c.ui.browse", "Failed to remove grant for " + favoriteValue);
                }
            }
            String[] newFavorites = new String[(this.favorites.names.length - 1)];
            String[] newValues = new String[(this.favorites.names.length - 1)];
            // Copies every entry except position and shifts later ones down by one: removing index
            // 1 from [A, B, C, D] gives [A, C, D].
            for (int j = 0; j < newFavorites.length; j++) {
                if (j >= position) {
                    newFavorites[j] = this.favorites.names[j + 1];
                    newValues[j] = this.favorites.paths[j + 1];
                } else {
                    newFavorites[j] = this.favorites.names[j];
                    newValues[j] = this.favorites.paths[j];
                }
            }
            this.favorites.names = newFavorites;
            this.favorites.paths = newValues;
            // The in-memory list and rows update first; only then is the removed name passed to a
            // new RemoveFavoriteTask.
            notifyDataSetChanged();

            new RemoveFavoriteTask(this, favoriteName);
        }
    }
}
