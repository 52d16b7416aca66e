/*
 * Lists packs, icon packs by the class's own description, as table rows, and lets the user pick a
 * shortcut for each one. onResume starts a TaskWorker each time, and createPackRow builds one row
 * per index in packs, reading the shortcuts list and the density field that onCreate sets. A row
 * built with buttons gets a settings button when the pack's preferences activity exists, and a
 * shortcut button when shortcuts has an entry for that pack. The shortcut choice comes back in
 * onActivityResult, keyed by the pack index used as the request code, and is saved with
 * PackageStore.saveShortcuts. onPause, and the first resume after pendingReturn is set, call
 * BatteryMonitor.update and create an UpdateTask. openDownloadPacks opens the download screen,
 * which can send the user back here with come_back set.
 */
package lib3c.notifications.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.appcompat.widget.AppCompatImageView;

import app.core.UpdateTask;
import app.core.BaseSettingsActivity;
import app.core.PackButtonClickListener;
import app.core.PackRowClickListener;
import app.core.AppEntry;
import app.core.ItemDescriptor;
import app.core.ThemeHelper;
import app.core.PackageNames;
import app.core.BatteryMonitor;
import app.core.TaskWorker;
import app.core.NotificationEntry;
import app.core.RowTouchListener;
import app.core.PackageStore;

import ccc71.bmw.R;

import java.util.ArrayList;

import lib3c.ui.widgets.lib3c_image_button;
import lib3c.ui.widgets.lib3c_text_view;

/**
 * Activity listing icon packs.
 */
public class lib3c_notification_packs extends BaseSettingsActivity {
    public static final int defaultRequest = 0;
    /**
     * Pack entries shown in the list
     */
    public final ArrayList packs = new ArrayList<>();
    /**
     * Shortcut assignments per pack
     */
    public ArrayList<NotificationEntry> shortcuts = new ArrayList<>();
    public TableLayout listTable;
    public TableLayout altListTable;
    /**
     * Display density used to size the rows
     */
    public float density;
    /**
     * When set, the next resume repeats the pause update once
     */
    public boolean pendingReturn;
    public View headerView;
    /**
     * Touch listener shared by all rows.
     */
    public final RowTouchListener rowTouchListener = new RowTouchListener(1, this);
    /**
     * Click listener for plain rows.
     */
    public final PackRowClickListener packClickListener = new PackRowClickListener(this,0);
    /**
     * Click listener for rows with settings and shortcut buttons.
     */
    public final PackRowClickListener installedClickListener = new PackRowClickListener(this,1);
    /**
     * Click listener for the shortcut button.
     */
    public final PackButtonClickListener shortcutClickListener = new PackButtonClickListener(this,0);
    /**
     * Click listener for the settings button.
     */
    public final PackButtonClickListener settingsClickListener = new PackButtonClickListener(this,1);

    @Override
    public final String getHelpUrl() {
        return "https://docs.example/wp/?page_id=318";
    }

    /**
     * Each entry in packs must be an AppEntry, because it is cast without a check. The row stores
     * packIndex as its tag, and its buttons tag either the index or an index and shortcut pair, so
     * the shared listeners can find the pack. Rows without buttons only get packClickListener.
     */
    public static TableRow createPackRow(lib3c_notification_packs context, PackageManager pm, int packIndex, boolean withButtons) {
        TableRow row = new TableRow(context);
        // The icon cell is 30 dp square with 9 dp margins. At a density of 2 that is 60 px with 18
        // px margins.
        TableRow.LayoutParams params = new TableRow.LayoutParams((int) (30 * context.density), (int) (30 * context.density));
        params.gravity = Gravity.CENTER;
        int gap = (int) (9 * context.density);
        params.setMargins(gap, gap, gap, gap);
        ViewGroup fglayout = new FrameLayout(context);
        row.addView(fglayout, params);
        FrameLayout.LayoutParams innerParams = new FrameLayout.LayoutParams((int) (30 * context.density), (int) (30 * context.density));
        innerParams.gravity = Gravity.CENTER;
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams((int) (30 * context.density), (int) (30 * context.density));
        params2.gravity = Gravity.CENTER;


        AppCompatImageView icImg = new AppCompatImageView(context);
        icImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icImg.setImageDrawable(((AppEntry)context.packs.get(packIndex)).icon);

        fglayout.addView(icImg, params2);


        

        lib3c_text_view titleTextView = new lib3c_text_view(context);
        int padding = (int) (5 * context.density);
        int padding2 = (int) (2* context.density);
        titleTextView.setPadding(padding, padding2, padding, padding2);
        titleTextView.setTextSize(18);
        // The visible text comes from packageName, while the preferences and shortcut lookups
        // below use the entry's title.
        String pkgTitle =((AppEntry)context.packs.get(packIndex)).packageName;
        titleTextView.setText(pkgTitle);
        titleTextView.setGravity(Gravity.CENTER);
        row.addView(titleTextView, new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f));
        row.setTag(packIndex);
        TableRow.LayoutParams titleParams = (TableRow.LayoutParams) titleTextView.getLayoutParams();
        titleParams.gravity = Gravity.CENTER_VERTICAL;
        row.setOnTouchListener(context.rowTouchListener);
        ActivityInfo preferences = null;

        if (withButtons) {
            row.setOnClickListener(context.installedClickListener);
            // get the preferences from the package
            try {
                // The pmw preferences activity is tried first and the bmw one second. When neither
                // exists, preferences stays null and no settings button is added.
                preferences = pm.getActivityInfo(new ComponentName(((AppEntry)context.packs.get(packIndex)).title, "ccc71.pmw.icons.pmw_preferences"), 0);
            } catch (PackageManager.NameNotFoundException e) {
                try {
                    preferences = pm.getActivityInfo(new ComponentName(((AppEntry)context.packs.get(packIndex)).title, "ccc71.bmw.icons.bmw_preferences"), 0);
                } catch (PackageManager.NameNotFoundException e1) {
                    preferences = null;
                }
            }
            // if we have the preferences, add the button
            if (preferences != null) {
                lib3c_image_button settingsButton = new lib3c_image_button(context);
                settingsButton.setTag(packIndex);
                settingsButton.setImageResource(R.drawable.settings);
                settingsButton.setOnClickListener(context.settingsClickListener);
                row.addView(settingsButton, new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT));
            }

            // If it uses shortcuts
            String pkg = ((AppEntry)context.packs.get(packIndex)).title;
            NotificationEntry shortcutInfo = null;
            // Only the first entry whose packageName equals the pack's title is used, so duplicate
            // entries are ignored.
            for (Object entry : context.shortcuts) {
                NotificationEntry info = (NotificationEntry) entry;
                if (info.packageName.equals(pkg)) {
                    shortcutInfo = info;
                    break;
                }
            }
            if (shortcutInfo != null) {
                // Build image button with the proper icon for the shortcut
                ItemDescriptor desc = ThemeHelper.getItemDescriptor(shortcutInfo.shortcutId);
                lib3c_image_button shortcutButton = new lib3c_image_button(context);
                // The pair tag gives shortcutClickListener both the pack index and the matched
                // entry.
                shortcutButton.setTag(new Object[]{packIndex, shortcutInfo});
                // A shortcut without an icon (0) falls back to icon_replacement.
                shortcutButton.setImageResource(desc.flags == 0 ? R.mipmap.icon_replacement : desc.flags);
                shortcutButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
                shortcutButton.setOnClickListener(context.shortcutClickListener);
                row.addView(shortcutButton, new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }
        else {
            row.setOnClickListener(context.packClickListener);
        }
        return row;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code doubles as the pack index, so codes outside the packs list, or a null
        // data Intent, are ignored. A missing ID extra stores 0, and the whole shortcuts list is
        // saved, not just the changed entry.
        if (requestCode >= 0 && requestCode < this.packs.size() && data != null) {
            String pkg = ((AppEntry)this.packs.get(requestCode)).title;
            NotificationEntry info = null;
            for (Object entry : this.shortcuts) {
                NotificationEntry element = (NotificationEntry) entry;
                if (element.packageName.equals(pkg)) {
                    info = element;
                    break;
                }
            }
            if (info != null) {
                info.shortcutId = data.getIntExtra("ccc71.shortcut.ID", 0);
                // Store the settings.
                PackageStore.saveShortcuts(this, this.shortcuts);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.at_icon_package_list);
        // Read once here because createPackRow scales every size by this value.
        this.density = this.getResources().getDisplayMetrics().density;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.at_icon_pack_menu, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.packs.clear();
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_download) {
            // Passing false opens the download screen without come_back, so back there does not
            // reopen this screen.
            this.openDownloadPacks(false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Runs on every pause; pendingReturn repeats it once on the next resume.
        BatteryMonitor.update(this);
        new UpdateTask(1);
    }

    @Override
    public final void onResume() {
        super.onResume();
        new TaskWorker(this, this.getPackageManager()).start(new Void[0]);
        // The flag is cleared before the update, so it only fires once per time it is set.
        if (this.pendingReturn) {
            this.pendingReturn = false;
            BatteryMonitor.update(this);
            new UpdateTask(1);
        }
    }

    /**
     * With showNotifications true, the download screen gets come_back and returns here on back. If
     * this screen was itself opened with come_back, it returns without opening anything. Any
     * exception from startActivity is swallowed.
     */
    public final void openDownloadPacks(boolean showNotifications) {
        try {
            Intent result = new Intent(this, lib3c_download_packs.class);
            if (showNotifications) {
                if (this.getIntent().getBooleanExtra("come_back", false)) {
                    return;
                }
                result.putExtra("come_back", true);
            }
            this.startActivity(result);
        } catch (Exception ex) {
        }
    }

    /**
     * Returns true when the icon namespace does not fit the given type.
     */
    public static boolean isIconExcluded(String pn, String iconNamespace) {
        // A pn that matches none of the types is never excluded. For the cpu, memory, storage and
        // network types, the namespace must start with the pmw prefix and also contain one of the
        // listed words, since && binds tighter than ||. For example, cpuType with
        // "ccc71.pmw.icons.gpu" is kept, while "ccc71.pmw.icons.net" is excluded. The anyType
        // check matches "ccc71.pmw.icons" without a trailing dot.
        if (pn.equals(PackageNames.anyType) && !iconNamespace.startsWith("ccc71.bmw.icons.") && !iconNamespace.startsWith("ccc71.pmw.icons")) {
            return true;
        } else if (pn.equals(PackageNames.bmwType) && !iconNamespace.startsWith("ccc71.bmw.icons.")) {
            return true;
        } else if (pn.equals(PackageNames.cpuType) && (!iconNamespace.startsWith("ccc71.pmw.icons") || !iconNamespace.contains("cpu") && !iconNamespace.contains("gpu"))) {
            return true;
        } else if ((pn.equals(PackageNames.memoryType) || pn.equals(PackageNames.storageType)) && (!iconNamespace.startsWith("ccc71.pmw.icons") || !iconNamespace.contains("memory") && !iconNamespace.contains("sd") && !iconNamespace.contains("storage"))) {
            return true;
        } else return pn.equals(PackageNames.networkType) && (!iconNamespace.startsWith("ccc71.pmw.icons") || !iconNamespace.contains("net"));
    }
}
