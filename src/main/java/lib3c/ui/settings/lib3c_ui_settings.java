/*
 * Hosts the settings fragments, with a header list and a content pane that are side by side or
 * share one container, depending on the layout. Preference fragments call back into it for several
 * jobs: opening sub-screens, hiding preferences and later putting them back, and marking
 * preferences as locked or unlocked. The activity records itself with lib3c_activity_control as
 * running on start and as unfinished on stop, and removes itself from the unfinished list on
 * destroy. Activity and permission results are passed on to PermissionHelper, PrefsHolder and the
 * handler that fragments set through setResultHandler.
 */
package lib3c.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import app.core.ActivityHelper;
import app.core.ActivityRunnable;
import app.core.BackgroundTask;
import app.core.BaseActivity;
import app.core.CallbackRunnable;
import app.core.DisplayUtil;
import app.core.ErrorReporter;
import app.core.FinishableActivity;
import app.core.MultiCallback;
import app.core.NetworkState;
import app.core.PermissionHelper;
import app.core.PrefChangeHandler;
import app.core.PrefsHolder;
import app.core.PreferenceChangeListener2;
import app.core.ResultCallback2;
import app.core.SettingsFragment;
import app.core.ThemeHelper;

import ccc71.bmw.R;

import java.util.Set;

import lib3c.lib3c_root;
import lib3c.ui.activities.lib3c_activity_control;
import lib3c.ui.settings.fragments.lib3c_header_fragment;
import lib3c.ui.settings.fragments.lib3c_preference_fragment;

public class lib3c_ui_settings extends BaseActivity implements FinishableActivity {
    /**
     * Maps a string resource id to a two-element array {group it was removed from, removed
     * preference}; registerPreference fills it and unregisterPreference drains it.
     */
    public final SparseArray pendingPreferences;
    public ResultCallback2 resultHandler;

    public final PrefChangeHandler updateCallback;

    public static boolean initialized = false;

    public static void runInBackground(Context context) {
        new BackgroundTask(context, 4).execute(new Void[0]);
    }

    /** The settings changed everywhere: every screen is made again. */
    public static void reload(Context context) {
        lib3c_activity_control.recreateActivities();
    }

    public lib3c_ui_settings() {
        this.pendingPreferences = new SparseArray();
        this.updateCallback = new PrefChangeHandler(this, 14);
    }

    /**
     * Builds the fragment named by the preference through the activity's FragmentFactory, gives it
     * the preference extras as arguments and the calling fragment as target, then lets
     * replaceFragment choose the back-stack handling. Any exception, such as a null or unknown
     * class name, yields false so the caller can fall back.
     */
    public final boolean openFragment(SettingsFragment fragment, Preference preference) {
        String fragmentClass = preference.getFragment();

        if (fragmentClass != null) {
            String className = fragmentClass.substring(fragmentClass.lastIndexOf(".") + 1);
        }

        try {
            Fragment f;
            Bundle args = preference.getExtras();

            String str = preference.getFragment();
            FragmentFactory fragmentFactory = getSupportFragmentManager().getFragmentFactory();
            f = fragmentFactory.instantiate(this.getClassLoader(), str);

            f.setArguments(args);
            // Request code 0 lets the new fragment report back to the fragment that opened it.
            f.setTargetFragment(fragment, 0);
            replaceFragment(fragment, f);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Hides a preference and remembers where it was. With no preference given, it is looked up by
     * the key's string in parent. removePreference only removes direct children, so when that
     * fails each child group is searched recursively with the preference already found. Example:
     * for a preference inside category C under screen S, removal from S fails, the loop reaches C,
     * the recursive call removes it there and stores {C, preference}. Returns false if parent is
     * null, the key is not found, or no group holds it.
     */
    public final boolean registerPreference(PreferenceGroup parent, int key, Preference parentPreference) {
        Preference preference = parentPreference;
        int i = 0;
        if (parentPreference == null) {
            preference = parent.findPreference(this.getString(key));
        }
        if (preference != null && parent != null) {
            if (parent.removePreference(preference)) {
                // Remember the group so the preference can be put back later
                Preference[] array = {parent, preference};
                // A second registration of the same key replaces the earlier entry.
                this.pendingPreferences.put(key, array);
                return true;
            }

            int count = parent.getPreferenceCount();
            while (true) {
                if (i >= count) {
                    return false;
                }
                Preference p = parent.getPreference(i);
                if (p instanceof PreferenceGroup && this.registerPreference((PreferenceGroup)p, key, preference)) {
                    break;
                }
                ++i;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Reverses markLocked: every occurrence of a space plus the locked text is cut from the title.
     * The click listener from bindLockedClick is dropped, so the preference acts normally again. A
     * missing key does nothing.
     */
    public final void removeLockedSuffix(PreferenceScreen screen, int key) {
        Preference pro = screen.findPreference(this.getResources().getText(key));
        if (pro != null) {
            CharSequence title = pro.getTitle();
            String old = "";

            if (title != null) {
                old = title.toString();
            }
            pro.setTitle(old.replace(" " + pro.getContext().getString(R.string.locked), ""));
            pro.setOnPreferenceClickListener(null);
        }
    }

    /**
     * Puts a preference hidden by registerPreference back into the group it came from. The entry
     * is removed first, so a second call for the same key, or a key never registered, does
     * nothing.
     */
    public final void unregisterPreference(int key) {
        if (this.pendingPreferences.get(key) == null) {
            return;
        }
        Preference[] entry = (Preference[]) this.pendingPreferences.get(key);
        if (entry != null) {
            this.pendingPreferences.remove(key);
            PreferenceGroup category = (PreferenceGroup) entry[0];
            category.addPreference(entry[1]);
        }
    }

    /**
     * Two cases. When the calling fragment sits directly in the header pane, picking a header
     * clears the whole back stack and swaps the content pane without a back-stack entry. Otherwise
     * the new screen is pushed as "ui_settings", so Back returns to the previous one. A source
     * with no view yet takes the second path.
     */
    public final void replaceFragment(SettingsFragment source, Fragment fragment) {
        FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        View parentView = source.getView();
        if (parentView != null && parentView.getParent() instanceof View && ((View) parentView.getParent()).getId() == R.id.settings_header) {
            int backstackCount = supportFragmentManager.getBackStackEntryCount();
            if (backstackCount != 0) {
                // popBackStack throws once the state has been saved, so the clearing is skipped
                // then.
                if (!supportFragmentManager.isStateSaved()) {
                    // A null name with POP_BACK_STACK_INCLUSIVE pops every entry.
                    supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }

            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.replace(R.id.settings_container, fragment, fragment.getClass().getSimpleName());
            transaction.setReorderingAllowed(true);

            transaction.commit();
        } else {
            supportFragmentManager.getClass();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.replace(R.id.settings_container, fragment, fragment.getClass().getSimpleName());

            // If the transaction forbids back-stack entries, nothing is committed and only a
            // warning is logged.
            if (transaction.isAddToBackStackAllowed()) {
                transaction.addToBackStack("ui_settings");
                transaction.setReorderingAllowed(true);
                transaction.commit();
            } else {
                ErrorReporter.warn("This FragmentTransaction is not allowed to be added to the back stack.");
            }
        }
    }

    @Override
    public final void attachBaseContext(Context context) {
        // lib3c_root gets the raw context before the base context is replaced by ThemeHelper's
        // wrapper.
        lib3c_root.initContext(context);
        super.attachBaseContext(ThemeHelper.wrapContext(context));
        ThemeHelper.prepareActivity(this);
        ActivityHelper.register(this);
    }

    @Override
    public final void setResultHandler(ResultCallback2 handler) {
        this.resultHandler = handler;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For this request code, only a non-null result is passed to PermissionHelper and then to
        // any registered handler. Every other code goes to PrefsHolder, and super runs in all
        // cases.
        if (requestCode == 10001) {
            if (data != null) {
                PermissionHelper.handleGrantedPermission(this, resultCode, data);
                if (this.resultHandler != null) {
                    this.resultHandler.onResult(data, true);
                }
            }
        } else {
            PrefsHolder.handleActivityResult(this, requestCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onBackPressed() {
        // Any exception thrown while going back is dropped, so the activity stays open.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            // pass
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (this.getSupportActionBar() != null) {
            ThemeHelper.refreshDecor(this.getWindow().getDecorView());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so the views are
        // inflated with it.
        int theme = ThemeHelper.getThemeRes();
        this.setTheme(theme);
        ThemeHelper.setupTheme(this);

        // Preferences load only while PrefsHolder is not yet loaded, and the CallbackRunnable is
        // called when loading ends.
        if (!PrefsHolder.loaded) {
            PrefsHolder.loadPrefs(this, new CallbackRunnable(3, this));
        }

        super.onCreate(savedInstanceState);

        ThemeHelper.applyStyle(this);
        this.setContentView(R.layout.lib3c_ui_settings);

        // After a recreation the FragmentManager restores the fragments itself; adding them again
        // would create duplicates.
        if (savedInstanceState == null) {
            // The extra names a fragment class to open directly in the content pane, with the
            // header list added too when the layout has a header pane. A bad name, a missing
            // public no-argument constructor or a non-Fragment class is only logged. The return
            // skips the default header setup.
            String str = this.getIntent().getStringExtra(":android:show_fragment");
            if (str != null) {
                try {
                    final Class<?> cls = Class.forName(str);
                    FragmentManager supportFragmentManager = this.getSupportFragmentManager();
                    FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                    transaction.replace(R.id.settings_container, (Fragment) cls.getConstructor().newInstance(), cls.getSimpleName());
                    transaction.commit();

                    if (this.findViewById(R.id.settings_header) != null) {
                        FragmentTransaction transaction2 = this.getSupportFragmentManager().beginTransaction();
                        transaction2.replace(R.id.settings_header, new lib3c_header_fragment(), "lib3c_header_fragment");
                        transaction2.commit();
                    }
                } catch (Exception e) {
                    Log.e("3c.ui", "lib3c_ui_settings - failed to add fragment for ".concat(str));
                }
                return;
            }

            if (this.findViewById(R.id.settings_header) != null) {
                final lib3c_header_fragment headerFragment = new lib3c_header_fragment();
                FragmentTransaction transaction2 = this.getSupportFragmentManager().beginTransaction();
                transaction2.replace(R.id.settings_header, headerFragment, "lib3c_header_fragment");
                transaction2.commit();

                // commit() runs asynchronously on the main looper, so this runnable, posted 150 ms
                // later on the same looper, comes after the header transaction.
                new Handler(Looper.getMainLooper()).postDelayed(new ActivityRunnable(19, this, headerFragment), 150);

            } else {
                // Single-pane layout: the header list takes the content container itself.
                FragmentTransaction transaction2 = this.getSupportFragmentManager().beginTransaction();
                transaction2.replace(R.id.settings_container, new lib3c_header_fragment(), "lib3c_header_fragment");
                transaction2.commit();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.at_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        if (lib3c_activity_control.instance != null) {
            // Undoes the addUnfinishedActivity call made in onStop.
            lib3c_activity_control.instance.unfinishedActivities.remove(this);
        }
        String old = PrefsHolder.prefsName;
        super.onDestroy();
    }

    @Override
    public final void onSettingsChanged() {
    }

    @Override
    public final void onSettingsReset() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // For this item the activity goes back one step with the same exception guard as
        // onBackPressed and reports the item as handled.
        if (id == 16908332) {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                // pass
            }
            return true;
        } else if (id == R.id.menu_help) {
            // The help page is taken from the content fragment when it is a
            // lib3c_preference_fragment that returns a URL; otherwise a fixed page is used. The
            // result of super is still returned afterwards.
            final Fragment active = getSupportFragmentManager().findFragmentById(R.id.settings_container);
            String url = null;

            if (active instanceof lib3c_preference_fragment) {
                url = ((lib3c_preference_fragment) active).getHelpUrl();
            }

            if (url == null) {
                url = "https://help.example/wp/?page_id=312";
            }

            ThemeHelper.openUrl(this, url);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results reach the same handler that onActivityResult uses; that handler may be
        // null if no fragment set one.
        PermissionHelper.dispatchPermissionResult(grantResults, resultHandler);
    }

    @Override
    public final void onResume() {
        super.onResume();
        ThemeHelper.applyPendingTheme(this);
    }

    @Override
    public final void onStart() {
        super.onStart();

        Set recreating = lib3c_activity_control.recreatingActivities;
        // The activity is listed as running only while it is not finishing and the controller
        // instance exists.
        if (!isFinishing() && lib3c_activity_control.instance != null) {
            lib3c_activity_control.instance.runningActivities.add(this);
        }

        if (this.getSupportActionBar() != null) {
            ThemeHelper.refreshDecor(this.getWindow().getDecorView());
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        lib3c_activity_control.addUnfinishedActivity(this);
    }

    /**
     * Every layout set here also gets the action bar title, display options and a see-through
     * theme-coloured background.
     */
    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        ActionBar ab = this.getSupportActionBar();
        if (ab != null) {
            ab.setTitle(this.getTitle());
            ab.setDisplayOptions(14, 14);
            // The mask keeps the RGB bits and only bit 0x40 of alpha: 0xFF2196F3 becomes
            // 0x402196F3, while an alpha of 0x80 becomes 0x00, fully transparent.
            ab.setBackgroundDrawable(new ColorDrawable(DisplayUtil.getThemeColor() & 0x40ffffff));
        }
    }

    @Override
    public final void setTitle(int titleId) {
        // Only the app-name title gets " Pro" appended, and only for pro users; any other title id
        // is passed through unchanged.
        if (titleId == R.string.app_name && PrefsHolder.isPro(this)) {
            super.setTitle(this.getString(R.string.app_name) + " Pro");
        } else {
            super.setTitle(titleId);
        }
    }

    /**
     * With a null name nothing happens: no lock mark and no listener. Otherwise the title may be
     * marked locked, and the callback is wrapped in a MultiCallback together with the name.
     */
    public final void bindPreferenceChange(Preference preference, String name, PreferenceChangeListener2 callback) {
        if (name != null) {
            markLocked(preference, name);
            preference.setOnPreferenceChangeListener(new MultiCallback(17, this, name, callback));
        }
    }

    public final void bindPreferenceChangeById(PreferenceScreen screen, int id, String name, PreferenceChangeListener2 callback) {
        // A key with no matching preference on this screen is ignored.
        Preference preference = screen.findPreference(getResources().getText(id));
        if (preference == null) {
            return;
        }

        bindPreferenceChange(preference, name, callback);
    }

    /**
     * Same lookup as bindPreferenceChangeById, but a click listener is installed instead of a
     * change listener; removeLockedSuffix clears it again.
     */
    public final void bindLockedClick(PreferenceScreen screen, int id, String name) {
        Preference preference = screen.findPreference(getResources().getText(id));
        if (preference != null) {
            markLocked(preference, name);
            preference.setOnPreferenceClickListener(new PreferenceClickListener(this, name, 2));
        }
    }

    /**
     * Appends a space and the locked text to the title when the device is offline, or when the
     * user is not pro and the named preference is not enabled (true is passed as the default).
     * Examples: online and pro leaves the title as is; offline marks it whatever else holds. The
     * endsWith check stops repeated calls from adding the suffix twice.
     */
    public final void markLocked(final Preference preference, final String pref) {
        CharSequence chars = preference.getTitle();
        String title = "";
        if (chars != null) {
            title = chars.toString();
        }

        String locked = preference.getContext().getString(R.string.locked);
        if (!title.endsWith(locked)) {
            String name = PrefsHolder.prefsName;
            if (!NetworkState.isOnline(this) || (!PrefsHolder.isPro(this) && !PrefsHolder.isEnabled(this, pref, true))) {
                preference.setTitle(title + " " + locked);
            }
        }
    }
}
