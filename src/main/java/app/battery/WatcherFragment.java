/*
 * Shows the stored watches in a list and lets the user create, edit, clone, enable, disable, move
 * or delete them. loadWatches reads the watches from WatchDatabase on a background task, then
 * builds a fresh WatchListAdapter on the UI thread. Each change is written to the database in the
 * background, which then runs BatterySettingsTask and reloads the list. currentWatch is set by an
 * item click or by the item's context menu, and the menu handlers act on it. The editor is started
 * with request code 30, and a result with that code triggers a reload.
 */
package app.battery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import app.core.WatchListAdapter;
import ccc71.at.activities.device.at_device_watch;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WatcherFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Starts BatterySettingsTask with the given context; the clone handler calls this after adding
     * a watch, while the enable and disable handlers construct the task directly.
     */
    public static void initConditions(Context context) {
        new BatterySettingsTask(context);
    }

    /**
     * Number of watches found by the last load; openWatchEditor uses it to tell whether a new
     * watch would be the first one.
     */
    public int watchCount;
    /**
     * The watch that the menu handlers act on. It is set when a watch item is clicked or when its
     * context menu opens, so a handler sees whichever item was touched last.
     */
    public WatchConfig currentWatch;

    public final void loadWatches() {
        // The flag is cleared before the load starts, so onFragmentResume does not begin a second
        // load while this one is still pending.
        reloadNeeded = false;
        BackgroundTask<Void, Void, Void> load = new BackgroundTask<Void, Void, Void>(10) {
            public ArrayList<WatchConfig> loaded;

            @Override
            public Void doInBackground(Void... params) {
                // If the fragment is already detached, the context is null, so nothing is loaded
                // and the task is never taken out of tasks here.
                Context context = getContextSafe();
                if (context != null) {
                    WatchDatabase db = new WatchDatabase(context);
                    loaded = db.getWatches(true, false);
                    // Written from the background thread and read on the UI thread by
                    // openWatchEditor.
                    watchCount = loaded.size();
                    db.close();
                    tasks.remove(this);
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                // The view may be gone by the time the load finishes, so the list is only touched
                // while the fragment is active.
                if (isInactive()) return;
                ListView lv_watches = rootView.findViewById(ViewIds.lv_watches);
                // The scroll position is saved before the adapter is replaced and restored
                // afterwards, so a reload after an edit does not jump back to the top.
                Bundle bundle = ViewUtils.saveScrollState(lv_watches);
                WatchListAdapter adapter = new WatchListAdapter(WatcherFragment.this, loaded);
                lv_watches.setAdapter(adapter);
                ViewUtils.restoreScrollState(lv_watches, bundle);
            }
        }.execute();
        // The running task is tracked in tasks, and doInBackground removes it once its database
        // work is done.
        tasks.add(load);
    }

    @Override
    public String getHelpUrl() {
        return "https://help.example/android/?q=node/2553";
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        // Handle item selection
        final int id = item.getItemId();
        if (id == ViewIds.menu_delete) {
            new ConfirmDialog(getActivity(), Messages.DELETE_WATCH, StringRes.text_watch_delete_confirm, new DeleteWatchListener(this));
            return true;
        } else if (id == ViewIds.menu_enable) {
            new BackgroundTask<Context, Void, Void>(10) {
                public Context ctx;

                @Override
                public Void doInBackground(Context... params) {
                    ctx = params[0];
                    WatchDatabase db = new WatchDatabase(ctx);
                    // Bit 0 of count is the enabled flag; setting it keeps the other bits, and
                    // BatterySettingsTask then runs against the saved state.
                    currentWatch.count |= 1;
                    db.updateWatch(currentWatch);
                    db.close();
                    new BatterySettingsTask(ctx);
                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    if (isInactive()) return;
                    loadWatches();
                }
            }.execute(getContextSafe());
        } else if (id == ViewIds.menu_up) {
            new MoveWatchTask(this, currentWatch, -1).execute();
        } else if (id == ViewIds.menu_down) {
            new MoveWatchTask(this, currentWatch, 1).execute();
        } else if (id == ViewIds.menu_disable) {
            new BackgroundTask<Context, Void, Void>(10) {
                public Context ctx;

                @Override
                public Void doInBackground(Context... contexts) {
                    this.ctx = contexts[0];
                    WatchDatabase db = new WatchDatabase(this.ctx);
                    // Clears only bit 0, which disables the watch and leaves the other bits of
                    // count as they were.
                    currentWatch.count &= ~1;
                    db.updateWatch(currentWatch);
                    db.close();
                    new BatterySettingsTask(this.ctx);
                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    if (isInactive()) return;
                    loadWatches();
                }
            }.execute(getContextSafe());
        } else if (id == ViewIds.menu_clone) {
            new BackgroundTask<Void, Void, Void>(10) {
                @Override
                public Void doInBackground(Void... params) {
                    WatchDatabase db = new WatchDatabase(getContextSafe());
                    // The copy is made by round-tripping through toString, the same text form that
                    // is passed to the editor.
                    WatchConfig newConfig = new WatchConfig(currentWatch.toString());
                    // A start time of -1 on the copy keeps it from carrying over the source
                    // watch's start time.
                    newConfig.startTime = -1L;
                    db.addWatch(newConfig);
                    db.close();
                    initConditions(getContextSafe());
                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    if (isInactive()) return;
                    loadWatches();
                }
            }.execute();
        } else if (id == ViewIds.menu_edit) {
            openWatchEditor(currentWatch);
            return true;
        }

        return super.onMenuItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 30 matches the request started in openWatchEditor; a cancelled result or missing
        // data leaves the list as it is.
        if ((requestCode == 30) && (resultCode != Activity.RESULT_CANCELED)) {
            if (data != null && !isInactive()) {
                loadWatches();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.menu) {
            ViewUtils.showPopup(this, v);
        } else {
            // Each item view carries its WatchConfig as its tag, so the click both selects the
            // watch and opens it for editing.
            currentWatch = (WatchConfig) v.getTag();
            openWatchEditor(currentWatch);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateContextMenu(@NonNull ContextMenu menu, @NonNull View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId() == ViewIds.menu) { // Menu button of a watch item
            currentWatch = (WatchConfig) v.getTag();
            MenuInflater menuInflater = getActivity().getMenuInflater();
            menuInflater.inflate(MenuIds.at_watch_context, menu);
            // Only the action that changes the current state is left in the menu: an enabled watch
            // offers disable, and a disabled one offers enable.
            boolean enabled = (currentWatch.count & 1) != 0;
            if (enabled) {
                menu.removeItem(ViewIds.menu_enable);
            } else {
                menu.removeItem(ViewIds.menu_disable);
            }
            // Remove up, down for the first or last watch
            ListView lv_watches = rootView.findViewById(ViewIds.lv_watches);
            if (lv_watches != null) {
                WatchListAdapter adapter = (WatchListAdapter) lv_watches.getAdapter();
                if (adapter != null) {
                    // The position is looked up in the adapter's own watch list. With a count of
                    // 5, up is removed at position 0, and down is removed at positions 3 and 4.
                    long pos = adapter.watches.indexOf(currentWatch);
                    if (pos == 0) {
                        menu.removeItem(ViewIds.menu_up);
                    }
                    if (pos >= adapter.getCount()-2) {
                        menu.removeItem(ViewIds.menu_down);
                    }
                }
            }
        }
        else
            super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        menuInflater.inflate(MenuIds.at_new_item, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(inflater, container, LayoutRes.at_device_watcher);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        final int id = item.getItemId();
        // Only menu_new is handled here; every other item goes to the base class.
        if (id != ViewIds.menu_new) {
            return super.onOptionsItemSelected(item);
        }
        openWatchEditor(null);

        return true;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // reloadNeeded is only cleared by loadWatches, so a reload that was asked for while paused
        // runs on the next resume.
        if (reloadNeeded) {
            loadWatches();
        }
    }

    public final void openWatchEditor(WatchConfig config) {
        Context context = getContextSafe();
        Intent it = new Intent(context, at_device_watch.class);
        if (config != null) {
            // An existing watch is passed in its toString form; when no extra is given, the editor
            // creates a new watch.
            it.putExtra("ccc71.at.watch", config.toString());
        } else {
            // Additional watches need the multi-watch feature
            if (watchCount != 0 && !PermissionUtil.checkPermission(getActivity(), ProFeatures.getInAppPurchases().getMultiWatches())) {
                return;
            }
        }
        // Request code 30 is what onActivityResult checks for before reloading.
        startActivityForResult(it, 30);
    }

    public void onVisible(boolean visible) {
        // Each time the fragment becomes visible, CheckWatchesTask runs against the host activity.
        if (visible) {
            new CheckWatchesTask(this).execute(getActivity());
        }
    }

}
