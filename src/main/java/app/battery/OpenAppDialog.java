/*
 * Shows a per-app action dialog for one target package: launch it, open its store page, search the
 * web, open system settings, explore its data folders, manage backups, and open the SQLite,
 * network, log and task companion tools. The constructor resolves the package, detects which
 * companion called it, then wires or hides each button by root state, READ_LOGS permission, launch
 * intent and caller. onClick dispatches on the view id. Most branches end in dismiss(), while
 * hand-offs return first. show() refuses to appear without a host and a package.
 */
package app.battery;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import ccc71.bmw.R;

import lib3c.lib3c_2;

public final class OpenAppDialog extends BaseThemedDialog implements View.OnClickListener {
    /**
     * Process id for the log viewer, where 0 means unknown. With 0, every log action starts an
     * OpenAppTask lookup instead of calling openLogViewer directly. The constructor sets it to 0
     * in both package branches.
     */
    public int logPid;
    /**
     * Null only when the constructor got a null string. show() checks it, and onClick uses it as
     * the context for launching the app, web search and settings.
     */
    public final Activity hostActivity;
    /**
     * The package every action works on. It is null when the input was null, when a '|' entry has
     * fewer than 26 fields, or when field 3 is the text "null".
     */
    public final String targetPackage;

    public OpenAppDialog(Activity activity, String str) {
        super(activity);
        String pkg = str;
        // With no package the dialog gets no layout and no listeners, and show() then returns
        // without displaying anything.
        if (str == null) {
            this.hostActivity = null;
            this.targetPackage = null;
        } else {
            // getCallingActivity is set only when this activity was started for a result. A caller
            // from a different package becomes callerPackage directly, while a caller from the
            // same package falls to the intent-based detection.
            ComponentName callingActivity = activity.getCallingActivity();
            String callerPackage = null;
            if (callingActivity != null && !callingActivity.getPackageName().equals(activity.getPackageName())) {
                Log.w("3c.ui", "Open app - calling activity " + callingActivity);
                callerPackage = callingActivity.getPackageName();
            } else {
                Intent intent = activity.getIntent();
                if (intent != null) {
                    // Without the "lib3c.calling" extra, the activity's own class name is matched
                    // instead. Example: an extra starting with "lib3c.app.sqlite" maps to
                    // "ccc71.sm", which later hides the SQL button.
                    String stringExtra = intent.getStringExtra("lib3c.calling");
                    if (stringExtra == null) {
                        stringExtra = activity.getClass().getName();
                        Log.w("3c.ui", "Open app - from activity " + stringExtra);
                    }
                    Log.w("3c.ui", "Open app - calling activity internal " + stringExtra);
                    if (stringExtra.startsWith("lib3c.app.log")) {
                        callerPackage = "ccc71.lr";
                    } else if (stringExtra.startsWith("lib3c.app.task_manager")) {
                        callerPackage = "ccc71.tm";
                    } else if (stringExtra.startsWith("lib3c.app.sqlite")) {
                        callerPackage = "ccc71.sm";
                    } else if (stringExtra.startsWith("lib3c.app.network") || stringExtra.startsWith("ccc71.at.activities.network")) {
                        callerPackage = "ccc71.nm";
                    }
                }
                // After this fallback callerPackage is never null, and the equals checks on it
                // below rely on that.
                if (callerPackage == null) {
                    Log.w("3c.ui", "Open app - calling activity fallback " + activity.getPackageName());
                    callerPackage = activity.getPackageName();
                }
            }
            this.hostActivity = activity;
            if (str.contains("|")) {
                // Serialized entry: only the package field is kept, the other fields are parsed and discarded
                String[] parts = SdkUtil.split(str, '|');
                // Indices 0 to 25 are read, so at least 26 fields are needed. A shorter entry
                // leaves the package null, and show() then does nothing.
                if (parts.length > 25) {
                    try {
                        Integer.parseInt(parts[1]);
                    } catch (NumberFormatException e) {
                    }
                    parts[2].equals("null");
                    // Field 3 holds the package name, and the literal text "null" turns into a
                    // real null.
                    pkg = parts[3];
                    if (pkg.equals("null")) {
                        pkg = null;
                    }
                    parts[4].equals("null");
                    parts[5].equals("null");
                    parts[6].equals("1");
                    parts[7].equals("1");
                    SdkUtil.toLong(parts[8], 0L);
                    SdkUtil.toLong(parts[9], 0L);
                    SdkUtil.toLong(parts[10], 0L);
                    SdkUtil.toLong(parts[11], 0L);
                    String str6 = parts[12];
                    try {
                        Integer.parseInt(str6);
                    } catch (NumberFormatException e2) {
                    }
                    String str7 = parts[13];
                    try {
                        Integer.parseInt(str7);
                    } catch (NumberFormatException e3) {
                    }
                    String str8 = parts[14];
                    try {
                        Integer.parseInt(str8);
                    } catch (NumberFormatException e4) {
                    }
                    String str9 = parts[15];
                    try {
                        Integer.parseInt(str9);
                    } catch (NumberFormatException e5) {
                    }
                    SdkUtil.toLong(parts[16], 0L);
                    SdkUtil.toLong(parts[17], 0L);
                    SdkUtil.toLong(parts[18], 0L);
                    SdkUtil.toLong(parts[19], 0L);
                    SdkUtil.toLong(parts[20], 0L);
                    SdkUtil.toLong(parts[21], 0L);
                    String str10 = parts[22];
                    try {
                        Integer.parseInt(str10);
                    } catch (NumberFormatException e6) {
                    }
                    String str11 = parts[23];
                    try {
                        Integer.parseInt(str11);
                    } catch (NumberFormatException e7) {
                    }
                    parts[24].equals("1");
                    parts[25].equals("1");
                } else {
                    pkg = null;
                }
                this.targetPackage = pkg;
                this.logPid = 0;
            } else {
                this.targetPackage = str;
                this.logPid = 0;
            }
            // Window features must be requested before setContentView adds content, so this call
            // has to come first.
            requestWindowFeature(1);
            setContentView(R.layout.at_open_app);
            View findViewById = findViewById(R.id.button_open);
            if (findViewById != null) {
                findViewById.setOnClickListener(this);
            }
            // pkg equals targetPackage in both branches above. With no launch intent for it, the
            // launch and log buttons are hidden.
            if ((pkg != null ? activity.getPackageManager().getLaunchIntentForPackage(pkg) : null) == null) {
                if (findViewById != null) {
                    findViewById.setVisibility(View.GONE);
                }
                View findViewById2 = findViewById(R.id.button_open_log);
                if (findViewById2 != null) {
                    findViewById2.setVisibility(View.GONE);
                }
            }
            View findViewById3 = findViewById(R.id.button_market);
            if (findViewById3 != null) {
                findViewById3.setOnClickListener(this);
            }
            View findViewById4 = findViewById(R.id.button_open_log);
            if (findViewById4 != null) {
                findViewById4.setOnClickListener(this);
                // Hidden when logs cannot be read (not rooted and READ_LOGS denied) or when the
                // log reader was the caller. The else branch never makes the button visible, so a
                // button already hidden for lack of a launch intent stays hidden.
                if ((!lib3c_2.rooted && activity.checkCallingOrSelfPermission("android.permission.READ_LOGS") == PackageManager.PERMISSION_DENIED) || callerPackage.equals("ccc71.lr")) {
                    findViewById4.setVisibility(View.GONE);
                } else {
                    findViewById4.setOnClickListener(this);
                }
            }
            View findViewById5 = findViewById(R.id.button_open_sql);
            if (findViewById5 != null) {
                // Shown only on rooted devices and only when the SQLite tool was not the caller.
                // The firewall button below follows the same rule for the network tool.
                if (!lib3c_2.rooted || callerPackage.equals("ccc71.sm")) {
                    findViewById5.setVisibility(View.GONE);
                } else {
                    findViewById5.setOnClickListener(this);
                }
            }
            View findViewById6 = findViewById(R.id.button_open_firewall);
            if (findViewById6 != null) {
                if (!lib3c_2.rooted || callerPackage.equals("ccc71.nm")) {
                    findViewById6.setVisibility(View.GONE);
                } else {
                    findViewById6.setOnClickListener(this);
                }
            }
            View findViewById7 = findViewById(R.id.button_settings);
            if (findViewById7 != null) {
                findViewById7.setOnClickListener(this);
            }
            View findViewById8 = findViewById(R.id.button_search);
            if (findViewById8 != null) {
                findViewById8.setOnClickListener(this);
            }
            View findViewById9 = findViewById(R.id.button_open_data);
            if (findViewById9 != null) {
                findViewById9.setOnClickListener(this);
                // The data, user-data and app-folder buttons need root. They keep their listener
                // but are hidden on devices that are not rooted.
                if (!lib3c_2.rooted) {
                    findViewById9.setVisibility(View.GONE);
                }
            }
            View findViewById10 = findViewById(R.id.button_open_user_data);
            if (findViewById10 != null) {
                findViewById10.setOnClickListener(this);
                if (!lib3c_2.rooted) {
                    findViewById10.setVisibility(View.GONE);
                }
            }
            View findViewById11 = findViewById(R.id.button_open_app);
            if (findViewById11 != null) {
                findViewById11.setOnClickListener(this);
                if (!lib3c_2.rooted) {
                    findViewById11.setVisibility(View.GONE);
                }
            }
            View findViewById12 = findViewById(R.id.button_open_ext);
            if (findViewById12 != null) {
                findViewById12.setOnClickListener(this);
                // The ext button view itself is passed to the background task.
                new OpenAppTask(this).execute(findViewById12);
            }
            View findViewById13 = findViewById(R.id.button_open_backup);
            if (findViewById13 != null) {
                findViewById13.setOnClickListener(this);
                findViewById13.requestLayout();
                OpenAppCallback callback = new OpenAppCallback(this, 0);
                new BootCheckTask(this.targetPackage, callback).execute(new Void[0]);
            }
            View findViewById14 = findViewById(R.id.button_details);
            if (findViewById14 != null) {
                // Hidden when the task manager was the caller, because this button opens that
                // tool's task viewer.
                if (callerPackage.equals("ccc71.tm")) {
                    findViewById14.setVisibility(View.GONE);
                } else {
                    findViewById14.setOnClickListener(this);
                }
            }
            // With no pid known, OpenAppTask starts and the constructor returns without revealing
            // the logcat button.
            if (lib3c_2.rooted || activity.checkCallingOrSelfPermission("android.permission.READ_LOGS") == PackageManager.PERMISSION_GRANTED) {
                if (this.logPid == 0) {
                    new OpenAppTask(this, false, new OpenAppAction(this, 3)).execute(new Void[0]);
                    return;
                }
                View findViewById15 = findViewById(R.id.button_logcat);
                if (findViewById15 != null) {
                    findViewById15.setVisibility(View.VISIBLE);
                    findViewById15.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * backups must not be null. The explorer opens on the first entry; an empty array only
     * dismisses the dialog.
     */
    public static void handleAppList(OpenAppDialog openAppDialog, BackupFile[] backups) {
        openAppDialog.getClass();
        if (backups.length > 0) {
            BatteryUtils.openExplorer(openAppDialog.activity, backups[0], new OpenAppAction(openAppDialog, 6));
        } else {
            openAppDialog.dismiss();
        }
    }

    /**
     * Returns the base class's activity field, not hostActivity. That field is the one used for
     * companion launches and explorers.
     */
    public static Activity getDialogActivity(OpenAppDialog openAppDialog) {
        return openAppDialog.activity;
    }

    /**
     * Uses the log reader class directly when it is on this app's classpath, otherwise addresses
     * it inside LOG_READER_PACKAGE. The pid is sent as a string extra, so 1234 becomes "1234". If
     * the start fails, a confirm dialog offering to install the feature appears instead.
     */
    public final void openLogViewer(int i) {
        Activity activity = this.activity;
        Intent intent = new Intent("lib3c.show_log");
        try {
            intent.setClass(activity, Class.forName("lib3c.app.log_reader.logreader"));
        } catch (ClassNotFoundException e) {
            intent.setClassName(Constants.LOG_READER_PACKAGE, "lib3c.app.log_reader.logreader");
        }
        intent.putExtra("ccc71.at.pid", String.valueOf(i));
        try {
            activity.startActivity(intent);
        } catch (Exception e2) {
            Log.e("3c.ui.utils", "Failed to start log activity: ", e2);
            new ConfirmDialog(activity, activity.getString(R.string.text_install_feature, "3C Logs"), new FeatureInstallCallback(activity, 1), true);
        }
    }

    /**
     * Each row is {button id, icon, light icon}, with one row for each of the 14 buttons that get
     * an icon.
     */
    @Override
    public final int[][] getAndroidIcons() {
        return new int[][]{new int[]{R.id.button_details, R.drawable.action_search, R.drawable.action_search_light}, new int[]{R.id.button_open, R.drawable.collections_collection, R.drawable.collections_collection_light}, new int[]{R.id.button_logcat, R.drawable.collections_view_as_list, R.drawable.collections_view_as_list_light}, new int[]{R.id.button_open_log, R.drawable.content_paste, R.drawable.content_paste_light}, new int[]{R.id.button_market, R.drawable.ic_db, R.drawable.ic_db_light}, new int[]{R.id.button_open_sql, R.drawable.ic_db, R.drawable.ic_db_light}, new int[]{R.id.button_open_firewall, R.drawable.holo_firewall, R.drawable.holo_firewall_light}, new int[]{R.id.button_search, R.drawable.action_search, R.drawable.action_search_light}, new int[]{R.id.button_open_data, R.drawable.device_access_sd_storage, R.drawable.device_access_sd_storage_light}, new int[]{R.id.button_open_user_data, R.drawable.device_access_sd_storage, R.drawable.device_access_sd_storage_light}, new int[]{R.id.button_open_backup, R.drawable.ic_backup, R.drawable.ic_backup_light}, new int[]{R.id.button_open_ext, R.drawable.collections_collection, R.drawable.collections_collection_light}, new int[]{R.id.button_open_app, R.drawable.device_access_sd_storage, R.drawable.device_access_sd_storage_light}, new int[]{R.id.button_settings, R.drawable.ic_action_settings, R.drawable.ic_action_settings_light}};
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int id = view.getId();
        Context context = this.hostActivity;
        String str = this.targetPackage;
        // Any Throwable from the launch is caught and shown as a failure toast, and the dialog is
        // dismissed either way.
        if (id == R.id.button_open) {
            try {
                context.startActivity(context.getPackageManager().getLaunchIntentForPackage(str));
            } catch (Throwable th) {
                Log.e("3c.ui", "Could not launch package " + str);
                Toast.makeText(context, R.string.text_op_failed, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Companion launch pattern shared with the firewall and details buttons. The class is
            // used directly if present in this app, else addressed in the companion package.
            // Success completes the action, and failure offers to install the tool. Both paths
            // return before the final dismiss().
            if (id == R.id.button_open_sql) {
                Activity activity = this.activity;
                OpenAppAction action = new OpenAppAction(this, 4);
                Intent intent = new Intent("lib3c.sql");
                try {
                    intent.setClass(activity, Class.forName("lib3c.app.sqlite.activities.sqlite_tabs"));
                } catch (ClassNotFoundException e) {
                    intent.setClassName(Constants.SQLITE_PACKAGE, "lib3c.app.sqlite.activities.sqlite_tabs");
                }
                intent.putExtra("app.package", str);
                try {
                    activity.startActivity(intent);
                    action.complete(true);
                    return;
                } catch (Exception e2) {
                    new ConfirmDialog(activity, activity.getString(R.string.text_install_feature, "3C SQLite Manager"), new FeatureInstallHandler(activity, action, 2), true);
                    return;
                }
            }
            if (id == R.id.button_open_firewall) {
                Activity activity2 = this.activity;
                OpenAppAction action2 = new OpenAppAction(this, 5);
                Intent intent2 = new Intent("lib3c.sql");
                try {
                    intent2.setClass(activity2, Class.forName("ccc71.at.activities.network.at_network_tabs"));
                } catch (ClassNotFoundException e3) {
                    intent2.setClassName(Constants.NETWORK_PACKAGE, "ccc71.at.activities.network.at_network_tabs");
                }
                intent2.putExtra("app.package", str);
                try {
                    activity2.startActivity(intent2);
                    action2.complete(true);
                    return;
                } catch (Exception e4) {
                    new ConfirmDialog(activity2, activity2.getString(R.string.text_install_feature, "3C Network Manager"), new FeatureInstallHandler(activity2, action2, 1), true);
                    return;
                }
            }
            if (id == R.id.button_market) {
                Activity activity3 = this.activity;
                Log.w("3c.ui", "Opening store for " + str);
                try {
                    Intent intent3 = new Intent("android.intent.action.VIEW");
                    intent3.setData(Uri.parse(activity3.getString(R.string.text_store_url) + str));
                    activity3.startActivity(intent3);
                } catch (Exception e5) {
                    try {
                        Intent intent4 = new Intent("android.intent.action.VIEW");
                        intent4.setData(Uri.parse("market://details?id=" + str));
                        activity3.startActivity(intent4);
                    } catch (Exception e6) {
                        Log.e("3c.ui", StrUtil.builder("Failed to start market activity for ", str, ": ").append(e6.getMessage()).toString());
                        Toast.makeText(activity3, R.string.text_op_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (id == R.id.button_search) {
                try {
                    Intent intent5 = new Intent("android.intent.action.VIEW");
                    // The search engine depends on whether the host package name ends with a fixed
                    // suffix. The target package is appended to the query unencoded.
                    if (context.getPackageName().endsWith("huawei")) {
                        intent5.setData(Uri.parse("https://www.qwant.com/?q=" + str));
                    } else {
                        intent5.setData(Uri.parse("http://www.google.com/search?q=" + str));
                    }
                    context.startActivity(intent5);
                } catch (Exception e7) {
                    Log.e("3c.ui", StrUtil.builder("Failed to start Internet activity for ", str, ": ").append(e7.getMessage()).toString());
                    Toast.makeText(context, R.string.text_op_failed, Toast.LENGTH_SHORT).show();
                }
            } else if (id == R.id.button_open_backup) {
                BackupDialog backupDialog = new BackupDialog(this.activity, str);
                backupDialog.listener = new BackupDialogListener(this);
                backupDialog.show();
                return;
            } else if (id == R.id.button_open_data) {
                // Example: com.example opens /data/data/com.example. The user-data button uses
                // /data/user_de/0/com.example, and the ext button resolves
                // /sdcard/Android/data/com.example before opening it.
                BatteryUtils.openExplorer(this.activity, GraphColors.fileOf("/data/data/" + str), new OpenAppAction(this, 7));
                return;
            } else if (id == R.id.button_open_user_data) {
                BatteryUtils.openExplorer(this.activity, GraphColors.fileOf("/data/user_de/0/" + str), new OpenAppAction(this, 8));
                return;
            } else if (id == R.id.button_open_ext) {
                BatteryUtils.openExplorer(this.activity, GraphColors.fileOf("/sdcard/Android/data/" + str).resolved(), new OpenAppAction(this, 9));
                return;
            } else if (id == R.id.button_open_app) {
                new BatteryAsyncTask(this, 15).execute(new Void[0]);
                return;
            } else if (id == R.id.button_open_log) {
                // The app is launched first; if that fails, the dialog closes and no log view
                // opens. Otherwise an unknown pid starts an OpenAppTask lookup, a known pid opens
                // the viewer at once, and the dialog is then dismissed.
                try {
                    context.startActivity(context.getPackageManager().getLaunchIntentForPackage(str));
                } catch (Exception e8) {
                    Log.e("3c.ui", "Could not launch package " + str, e8);
                    Toast.makeText(context, R.string.text_op_failed, Toast.LENGTH_SHORT).show();
                    dismiss();
                    return;
                }
                if (this.logPid == 0) {
                    new OpenAppTask(this, true, new OpenAppAction(this, 0)).execute(new Void[0]);
                } else {
                    openLogViewer(this.logPid);
                }
            } else if (id == R.id.button_logcat) {
                // Same pid handling as the log button, but the app is not launched.
                if (this.logPid == 0) {
                    new OpenAppTask(this, true, new OpenAppAction(this, 1)).execute(new Void[0]);
                } else {
                    openLogViewer(this.logPid);
                }
            } else if (id == R.id.button_settings) {
                try {
                    Intent intent6 = new Intent();
                    intent6.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The data is a package: URI such as package:com.example, which selects that
                    // app's system details page.
                    intent6.setData(Uri.fromParts("package", str, null));
                    context.startActivity(intent6);
                } catch (Exception e9) {
                    Log.e("3c.ui", "Could not launch package " + str + " settings", e9);
                    ToastUtils.show(context, R.string.text_op_failed);
                }
            } else if (id == R.id.button_details) {
                Activity activity4 = this.activity;
                OpenAppAction action3 = new OpenAppAction(this, 2);
                Activity activity5 = null;
                Fragment fragment = null;
                Context context2 = null;
                // activity4 is typed as Activity, so a non-null value takes this branch. A null
                // value leaves both contexts null, which is logged, and onClick returns without
                // dismissing.
                if (activity4 instanceof Activity) {
                    activity5 = activity4;
                    context2 = activity5.getApplicationContext();
                    context = activity5;
                } else if ((Object) activity4 instanceof Fragment) {
                    fragment = (Fragment) (Object) activity4;
                    activity5 = fragment.getActivity();
                    if (activity5 != null) {
                        context2 = activity5.getApplicationContext();
                        context = activity5;
                    } else {
                        context = null;
                    }
                } else {
                    context = null;
                }
                if (context == null || context2 == null) {
                    Log.e("3c.ui", "Cannot start manage app, no activity or fragment", new IllegalArgumentException("requires fragment or activity"));
                    return;
                }
                Intent intent7 = new Intent("lib3c.show_task");
                try {
                    intent7.setClass(context2, Class.forName("lib3c.app.task_manager.activities.task_viewer"));
                } catch (ClassNotFoundException e10) {
                    intent7.setClassName(Constants.TASK_MANAGER_PACKAGE, "lib3c.app.task_manager.activities.task_viewer");
                }
                intent7.putExtra("ccc71.at.packagename", str);
                try {
                    if (fragment != null) {
                        // Started for a result with request code 101, from the fragment when one
                        // was found, else from the activity. A failure offers to install the task
                        // manager tool through ContextActionCallback.
                        fragment.startActivityForResult(intent7, 101);
                    } else {
                        activity5.startActivityForResult(intent7, 101);
                    }
                    action3.complete(true);
                } catch (Exception e11) {
                    Log.e("3c.ui.utils", "Could not launch package process details for " + str, e11);
                    new ConfirmDialog(activity5, context2.getString(R.string.text_install_feature, "3C Task Manager"), new ContextActionCallback(context, context2, action3, 12), true);
                }
                return;
            }
        }
        // Reached by the open, store, search, open-log success, logcat and settings branches and
        // by unknown ids. All other branches return above.
        dismiss();
    }

    @Override // android.app.Dialog
    public final void show() {
        // A dialog built without a host activity or a usable package never becomes visible.
        if (this.hostActivity == null || this.targetPackage == null) {
            return;
        }
        super.show();
    }
}
