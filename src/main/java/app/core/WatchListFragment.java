/*
 * Shows a list of watches and routes user actions on them. Tapping a row opens the editor. The
 * row's menu button raises a context menu whose items start background tasks to delete, enable,
 * disable, move or clone the selected watch. selectedWatch is set by onClick or
 * onCreateContextMenu and read by handleContextItem, so a row must be chosen before an item is
 * handled. The editor runs with request code 30; an accepted result with data reloads the list, as
 * does reloadFilter once the list is ready.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import ccc71.at.activities.device.at_device_watch;
import ccc71.bmw.R;

import java.util.ArrayList;

import lib3c.ui.fragments.AppFilterFragment;

public class WatchListFragment extends AppFilterFragment implements View.OnClickListener {
   public static final int NO_VALUE;
   /**
    * Watch the last tapped row or opened menu refers to, taken from the view's tag.
    */
   public Watch selectedWatch;
   /**
    * When nonzero, creating a new watch requires FeatureGate.checkFeature to pass first.
    */
   public int watchFlags;

   static {
      NO_VALUE = 0;
   }

   @Override
   public final boolean handleContextItem(MenuItem item) {
      int itemId = item.getItemId();
      if (itemId == R.id.menu_delete) {
         // Deletion waits for confirmation in a dialog built with a Callback2 of code 16 for this
         // fragment. The method returns true without calling super.
         new PermissionDialog(this.getActivity(), 51, R.string.text_watch_delete_confirm, new Callback2(16, this));
         return true;
      } else if (itemId == R.id.menu_enable) {
         // Enable passes 0 and disable passes 1 to EnableWatchTask, both run with executeParallel
         // on the application context.
         Context[] contexts = new Context[]{this.getAppContext()};
         (new EnableWatchTask(this, 0)).executeParallel(contexts);
         return super.handleContextItem(item);
      } else if (itemId == R.id.menu_up) {
         // Up passes -1 and down passes 1 to MoveWatchTask. Moves use executeSerial, whereas
         // enable and disable use executeParallel.
         Void[] voids = new Void[0];
         (new MoveWatchTask(this, this.selectedWatch, -1)).executeSerial(voids);
         return super.handleContextItem(item);
      } else if (itemId == R.id.menu_down) {
         Void[] voids = new Void[0];
         (new MoveWatchTask(this, this.selectedWatch, 1)).executeSerial(voids);
         return super.handleContextItem(item);
      } else if (itemId == R.id.menu_disable) {
         Context[] contexts = new Context[]{this.getAppContext()};
         (new EnableWatchTask(this, 1)).executeParallel(contexts);
         return super.handleContextItem(item);
      } else if (itemId == R.id.menu_clone) {
         // Cloning starts only if the feature check passes; super still handles the item either
         // way.
         if (FeatureGate.checkFeature(this.getActivity(), PrefsHolder.getFeatures().getMultiWatches())) {
            Void[] voids = new Void[0];
            (new LoadTask(2, this)).executeParallel(voids);
         }

         return super.handleContextItem(item);
      } else if (itemId == R.id.menu_edit) {
         this.openWatchEditor(this.selectedWatch);
         return true;
      } else {
         return super.handleContextItem(item);
      }
   }

   @Override
   public final void reloadFilter() {
      super.reloadFilter();
      // Skips refreshing while ready is false. refreshWatches clears ready, so a reload during a
      // running refresh starts no second one.
      if (this.ready) {
         this.refreshWatches();
      }

   }

   public final void openWatchEditor(Watch watch) {
      Context context = this.getAppContext();
      Intent intent = new Intent(context, at_device_watch.class);
      // A null watch means a new one, sent without an extra. Creation stops when watchFlags is
      // nonzero and the feature check fails.
      if (watch == null) {
         if (this.watchFlags != 0 && !FeatureGate.checkFeature(this.getActivity(), PrefsHolder.getFeatures().getMultiWatches())) {
            return;
         }
      } else {
         // The editor receives the watch as its toString form under the ccc71.at.watch key.
         intent.putExtra("ccc71.at.watch", watch.toString());
      }

      // Request code 30 is what onActivityResult checks before reloading.
      this.startActivityForResult(intent, 30);
   }

   public final void refreshWatches() {
      // Marks the list not ready before the load task starts, which makes reloadFilter skip its
      // own refresh.
      this.ready = false;
      MultiTask task = new MultiTask(4, this);
      task.executeOn(AsyncTaskBase.PARALLEL_EXECUTOR, new Void[0]);
      this.registerTask(task);
   }

   @Override
   public final String getHelpUrl() {
      return "https://docs.example/wp/?p=283";
   }

   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Reloads only for this fragment's editor request when the result is not RESULT_CANCELED
      // (0), data is present and the activity is still valid.
      if (requestCode == 30 && resultCode != 0 && data != null && !this.isActivityInvalid()) {
         this.refreshWatches();
      }

   }

   @Override
   public final void onClick(View view) {
      // The menu button is registered for a context menu only while showContextMenu runs, with the
      // menu anchored at the view's origin.
      if (view.getId() == R.id.menu) {
         this.registerForContextMenu(view);
         view.showContextMenu(0.0F, 0.0F);
         this.unregisterForContextMenu(view);
      } else {
         this.selectedWatch = (Watch)view.getTag();
         // With the feature off and the adapter present, a watch past index 0 runs the feature
         // check and is not opened. For example, the third watch has index 2, so the editor is
         // skipped.
         if (!PrefsHolder.isFeatureEnabled(this.getActivity(), PrefsHolder.getFeatures().getMultiWatches())) {
            ListView lv = (ListView)this.rootView.findViewById(R.id.lv_watches);
            if (lv != null) {
               WatchListAdapter adapter = (WatchListAdapter)lv.getAdapter();
               if (adapter != null) {
                  Watch watch = this.selectedWatch;
                  // Only the first watch may be opened without the multi-watch feature
                  if (adapter.watches.indexOf(watch) > 0L) {
                     FeatureGate.checkFeature(this.getActivity(), PrefsHolder.getFeatures().getMultiWatches());
                     return;
                  }
               }
            }
         }

         this.openWatchEditor(this.selectedWatch);
      }

   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Needed so onCreateOptionsMenu is called and the new-item action appears.
      this.setHasOptionsMenu(true);
   }

   @Override
   public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
      if (v.getId() == R.id.menu) {
         // The button's tag carries the watch, so the selection is refreshed each time the menu is
         // built.
         this.selectedWatch = (Watch)v.getTag();
         Activity activity = this.getActivity();
         if (activity != null) {
            MenuInflater inflater = activity.getMenuInflater();
            inflater.inflate(R.menu.at_watch_context, menu);
            // If flag bit 1 of the watch is set, enable is removed; otherwise disable is removed,
            // so only one of them shows.
            if ((this.selectedWatch.flags & 1) != 0) {
               menu.removeItem(R.id.menu_enable);
            } else {
               menu.removeItem(R.id.menu_disable);
            }

            ListView lv = (ListView)this.rootView.findViewById(R.id.lv_watches);
            if (lv != null) {
               WatchListAdapter adapter = (WatchListAdapter)lv.getAdapter();
               if (adapter != null) {
                  ArrayList<Watch> watches = adapter.watches;
                  // With three watches, index 0 removes up and index 2 removes down, since 2 >= 3
                  // - 1. A watch not in the list gives -1, which keeps up and also keeps down
                  // unless the list is empty.
                  long index = watches.indexOf(this.selectedWatch);
                  if (index == 0L) {
                     menu.removeItem(R.id.menu_up);
                  }

                  // The last watch cannot move down.
                  if (index >= watches.size() - 1) {
                     menu.removeItem(R.id.menu_down);
                  }
               }
            }
         }
      } else {
         super.onCreateContextMenu(menu, v, menuInfo);
      }

   }

   @Override
   public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      // Adds the new-item action before the superclass items; choosing it calls openWatchEditor
      // with null.
      inflater.inflate(R.menu.at_new_item, menu);
      super.onCreateOptionsMenu(menu, inflater);
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.inflateLayout(inflater, container, R.layout.at_device_watcher);
      return this.rootView;
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == R.id.menu_new) {
         this.openWatchEditor(null);
         return true;
      } else {
         return super.onOptionsItemSelected(item);
      }
   }
}
