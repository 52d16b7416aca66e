/*
 * Hosts the battery screens as tabs in a pager and keeps the user's place between visits. onCreate
 * picks the tab from an intent extra or the last saved id, removes that id from the hidden-tab
 * list, registers the tabs and wires the pager to the tab strip. onPause stores the visible tab id
 * back under battLast. onResume starts the battery wizard once and registers this activity for
 * refresh callbacks; onPause clears them, so onBatteryUpdate refreshes fragments only while the
 * activity is in the foreground. The options menu is inflated under a size guard and then stripped
 * of entries whose system screens or features are unavailable.
 */
package ccc71.at.activities.battery;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import app.core.AccessChecker;
import app.core.BaseFragment;
import app.core.BatteriesFragment;
import app.core.BatteryEstimatesFragment;
import app.core.BatteryGraphFragment;
import app.core.BatteryIds;
import app.core.BatteryMonitor;
import app.core.BatteryStatsFragment;
import app.core.BatteryStatusFragment;
import app.core.BatteryTabsListener;
import app.core.BatteryUiUtils;
import app.core.BlockingServiceConnection;
import app.core.CalibrationFragment;
import app.core.ChartHolder;
import app.core.CommunityShareTask;
import app.core.DisplayUtil;
import app.core.FragmentPagerAdapterImpl;
import app.core.GraphFragment;
import app.core.AppBatteryStatsFragment;
import app.core.ListHelper;
import app.core.MarkListFragment;
import app.core.MultiTask;
import app.core.MultiTaskRunnable;
import app.core.OnBatteryUpdateListener;
import app.core.PermissionDialog;
import app.core.PrefsEditor;
import app.core.PrefsHolder;
import app.core.PrefsStore;
import app.core.ResultCallback;
import app.core.StringUtils3;
import app.core.TabInfo;
import app.core.TabbedActivity;
import app.core.BatteryStatsFragment2;
import app.core.WatchListFragment;

import ccc71.bmw.R;

import java.util.ArrayList;
import java.util.List;

import lib3c.app.battery_monitor.wizards.at_wizard_battery;
import lib3c.lib3c_root;

public class at_batt_tabs extends TabbedActivity implements OnBatteryUpdateListener {

    public static final int DEFAULT_TAB = 0;

     
    /**
	 * Returns true when no testing settings activity is available
	 */
    public static boolean hasNoTestingSettings(PackageManager pm) {
		// Two component names for the system testing screen are probed in turn. A match on the
		// first returns false without querying the second.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.TestingSettings"));
		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0); 
		if (!list.isEmpty())
			 return false;

		intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$TestingSettingsActivity"));		 
		list = pm.queryIntentActivities(intent, 0); 
		return list.isEmpty();
    }

    @Override
    public final String getHelpUrl() {
    	return "https://help.example/wp/?p=226";
    }
    
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);

    	// Only the lower 16 bits of the request code are compared, so 101, the wizard request
    	// started in onResume, still matches when higher bits are set. A resultCode of 0 is
    	// RESULT_CANCELED, so a cancelled wizard, or one that returns no data, reloads nothing.
    	if ((requestCode&0xFFFF) == 101 && resultCode != 0 && data != null) {
    		reloadTab("status");
    		reloadTab("calibration");
    		reloadTab("batteries");
    		// A true "rec" extra also rebuilds the options menu and restarts the battery monitor.
    		if (data.getBooleanExtra("rec", false)) {
    			invalidateOptionsMenu();
    			BatteryMonitor.restart(getApplicationContext());
    		}
    	}
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
		Context context = getApplicationContext();
		
		// Read before super.onCreate and used later to decide whether the markers tab is added.
		boolean areMarkersEnabled = BatteryUiUtils.areMarkersEnabled(context);

    	super.onCreate(savedInstanceState);
        
        setContentView(R.layout.at_fragment_tabs);

        // use the last selected tab, unless the intent asks for another one
    	Intent intent = getIntent();
        String id = DisplayUtil.getStringPref("battLast", null);
        if (intent != null) {
        	String extraId = intent.getStringExtra("ccc71.at.batt_id");
        	if (extraId != null) {
        		id = extraId;
        	}
        }

        // A null id skips the hidden-tab step completely, so this.hiddenTabs and updateTabs are
        // touched only when some tab was requested.
        if (id != null) {
        	String[] hiddenTabs = BatteryIds.getIds();
	    	int i = 0;
	    	// Linear search for the requested id. When it is absent, i ends at the array length
	    	// and is then set to -1.
	    	while (i < hiddenTabs.length)
				if (hiddenTabs[i].equals(id))
					break;
				else
					i += 1;
			if (i == hiddenTabs.length) i = -1;
			if (i != -1) {
				// Copies every entry except the found index, so hidden ["a","b","c"] with id "b"
				// becomes ["a","c"] and the requested tab can be shown.
				String[] newHiddenTabs = new String[hiddenTabs.length-1];
				for (int j = 0; j < hiddenTabs.length; j++) {
					if (j > i)
						newHiddenTabs[j-1] = hiddenTabs[j];
					else if (j != i)
						newHiddenTabs[j] = hiddenTabs[j];
				}

				// Joins the remaining ids with '|' and skips nulls, so ["a","c"] is saved as
				// "a|c". The requested tab then stays visible on later launches too.
				StringBuilder sb = new StringBuilder();
				for (i=0; i <newHiddenTabs.length; i++) {
					String tabId = newHiddenTabs[i];
					if (tabId != null) {
						if (sb.length() != 0)
							sb.append('|');
						sb.append(tabId);
					}
				}
				PrefsStore prefs = DisplayUtil.getPrefsStore();
				PrefsEditor editor = new PrefsEditor(prefs);
				editor.setString("ui.hidden.tabs.battery", sb.toString()); 
				DisplayUtil.commitEditor(editor);
				hiddenTabs = newHiddenTabs;
			}
			
			// Assigned even when the id was not hidden, followed by updateTabs.
			this.hiddenTabs = hiddenTabs;
			
			updateTabs();
        }
        
        addTab("status", getString(R.string.tab_status), BatteryStatusFragment.class, null);
		addTab("graphics", getString(R.string.text_graphics), BatteryGraphFragment.class, null);
    	addTab("history", getString(R.string.tab_history), GraphFragment.class, null);
    	addTab("estimates", getString(R.string.tab_estimates), BatteryEstimatesFragment.class, null);
    	addTab("calibration", getString(R.string.tab_calibration), CalibrationFragment.class, null);

		// The statistics tab uses BatteryStatsFragment only on API 30 or later when access is not
		// limited or a battery stats package is found; otherwise it uses AppBatteryStatsFragment.
		Class<?> cls = AppBatteryStatsFragment.class;
		if (StringUtils3.isApiAtLeast(30) && (!AccessChecker.isLimited(context) || ListHelper.getBatteryStatsPackage(getApplicationContext()) != null)) {
			cls = BatteryStatsFragment.class;
		}
		// The wake_locks tab is added only on rooted devices and the markers tab only when markers
		// are enabled, so the number and positions of tabs vary by device.
		if (lib3c_root.isRooted()) {
			addTab("wake_locks", getString(R.string.usage_type_screen_off), BatteryStatsFragment2.class, null);
		}
		addTab("past_times", getString(R.string.button_statistics), cls, null);

    	if (areMarkersEnabled)
    		addTab("markers", getString(R.string.tab_markers), MarkListFragment.class, null);
    	
    	addTab("batteries", getString(R.string.tab_batteries), BatteriesFragment.class, null);
    	addTab("watcher", getString(R.string.text_device_watcher), WatchListFragment.class, null);
        
    	// The adapter is built only after every addTab call, from the same tabs list.
    	ArrayList<TabInfo> fragments = this.tabs;
    	FragmentPagerAdapterImpl adapter = new FragmentPagerAdapterImpl(this, fragments);

	    pager.setAdapter(adapter);
    	// A limit of 1 keeps one page on each side of the visible one alive.
    	pager.setOffscreenPageLimit(1);
    	// Without a tab strip, the pager reports page changes to this activity directly.
    	if (tabStrip != null) {
	    	tabStrip.setViewPager(pager);
	    	tabStrip.setOnPageChangeListener(this);
	    	tabStrip.setOnLongClickListener(this);
    	}
    	else {
        	pager.addOnPageChangeListener(this);
    	}
    	
		// A lone tab needs no strip, so the strip is hidden.
		if (fragments.size() <= 1 && tabStrip != null)
			tabStrip.setVisibility(View.GONE);
		// Posted on a handler for the current thread, so MultiTaskRunnable 24 runs 500 ms after
		// creation rather than during it.
		new Handler().postDelayed(new MultiTaskRunnable(24, this), 500);

		// select the requested tab
        selectTab(id);
        
		// let the tab strip adjust itself once it is laid out
		if (tabStrip != null) {
			tabStrip.waitingForLayout = true;
			tabStrip.tabContainer.getViewTreeObserver().addOnGlobalLayoutListener(tabStrip);
		}
    }
    
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Items are inflated only while the menu holds at most four entries after the superclass
        // has added its own.
        if (menu.size() <= 4) {
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.bmw_menu, menu);
	
	        if (!BatteryUiUtils.areMarkersEnabled(this)) {
	        	menu.removeItem(R.id.menu_marker_add);
	        }
	        	
	        PackageManager pm = getPackageManager();
	    	// The stats item is dropped when the system battery history screen does not resolve,
	    	// the test item when neither testing screen exists, and the usage item when nothing
	    	// handles ACTION_POWER_USAGE_SUMMARY.
	    	Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.battery_history.BatteryHistory"));
			List<ResolveInfo> list = pm.queryIntentActivities(intent, 0); 
			if (list.isEmpty())
		      	menu.removeItem(R.id.menu_stats);
			if (hasNoTestingSettings(pm))
	      		menu.removeItem(R.id.menu_test);
			
			intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
			list = pm.queryIntentActivities(intent, 0); 
			if (list.isEmpty())
	      		menu.removeItem(R.id.menu_usage);
	    	if (!DisplayUtil.isFeatureAvailable(getApplicationContext())) {
	    		// The marker item may already be gone by this point; removing an id that is not in
	    		// the menu does nothing.
	    		menu.removeItem(R.id.menu_marker_add);
	    		menu.removeItem(R.id.menu_clear);
	    		menu.removeItem(R.id.menu_reset);
	    		menu.removeItem(R.id.menu_community_compare);
	    	}
        }
        return true;
    }
    
    @Override
    public final void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	
    	// An intent without the extra passes null to selectTab.
    	String id = intent.getStringExtra("ccc71.at.batt_id");
        selectTab(id);
    }
    
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        // Clear, reset and calibration reset each ask for confirmation in a PermissionDialog,
        // whose BatteryTabsListener mode (0, 1 or 2) picks the action, and each returns true here.
        if (itemId == R.id.menu_clear) {
            BatteryTabsListener wc = new BatteryTabsListener(this,0);
			new PermissionDialog(this, 12, getString(R.string.text_clear_history_confirm), wc, true, false);
            return true;
        } else if (itemId == R.id.menu_reset) {
            BatteryTabsListener wc = new BatteryTabsListener(this,1);
			new PermissionDialog(this, 14, getString(R.string.text_clear_estimates_confirm), wc, true, false);
            return true;
        } else if (itemId == R.id.menu_reset_calibration) {
            BatteryTabsListener wc = new BatteryTabsListener(this,2);
			new PermissionDialog(this, 102, getString(R.string.text_clear_calibration_confirm), wc, true, false);
            return true;
        } else if (itemId == R.id.menu_manage) {
            // show manage tab dialog
            new MultiTask(this).executeTask(new Void[0]);
        } else if (itemId == R.id.menu_stats) {
            // If the system battery history screen cannot start, the error is logged and a message
            // dialog is shown instead.
            try {
	      		Intent battery = new Intent(Intent.ACTION_VIEW);
	            battery.setComponent(new ComponentName("com.android.settings","com.android.settings.battery_history.BatteryHistory"));
	            battery.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            startActivity(battery);
            } catch (Exception e) {
            	Log.e("app.bm", "Cannot start battery activity:" + e);
            	new PermissionDialog((Activity) this, R.string.text_no_stats, (ResultCallback) null);
            }
    	} else if (itemId == R.id.menu_usage) {
            try {
	      		Intent battery = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
	            battery.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            startActivity(battery);
            } catch (Exception e) {
            	new PermissionDialog((Activity) this, R.string.text_no_usage, (ResultCallback) null);
            }
        } else if (itemId == R.id.menu_test) {
            // Mode 3 starts the test screen after its warning. This item, like manage, stats and
            // usage, does not return here and falls through to super.onOptionsItemSelected.
            BatteryTabsListener wc = new BatteryTabsListener(this,3);
			new PermissionDialog(this, 68, getString(R.string.warning_phone_test_screen), wc, true, true);
    	} else if (itemId == R.id.menu_marker_add) {
			// Adds a marker with a gray colour through ChartHolder.
			new ChartHolder(1, Color.GRAY, this, null).execute(new Void[0]);
			return true;
    	} else if (itemId == R.id.menu_community_compare) {
    		startActivity(new Intent(this, at_community_compare.class));
			return true;
    	}
    
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public final void onPause() {
        super.onPause();

        String id = null;
        if (pager != null) {
	        // The pager position is mapped through the adapter's visibleIndexOf before it indexes
	        // tabs. An out-of-range position leaves id null, and null is stored.
	        int position = pager.getCurrentItem();
			FragmentPagerAdapterImpl currentAdapter = (FragmentPagerAdapterImpl) pager.getAdapter();
	        if (currentAdapter != null) 
	        	position = currentAdapter.visibleIndexOf(position);
	
	        if (tabs.size() > position)
	        	id = tabs.get(position).tabId;
        }
    	DisplayUtil.putStringPref("battLast", id);

    	// Pairs with the registration in onResume, so no refresh reaches this activity while it is
    	// paused.
    	BlockingServiceConnection.setRefreshListener(getApplicationContext(), null);
    }

    @Override
	public final void onResume() {
    	Context context = this;
		super.onResume();
		
        if (!isFinishing() && PrefsHolder.isPro(context))
			setTitle(getString(R.string.app_name) + " Pro"); //$NON-NLS-1$ 

        // The flag is cleared right after the wizard starts, so it appears only once; its result
        // comes back through onActivityResult with code 101.
        if (DisplayUtil.getPrefsStore().getBoolean("showWizardBattery", true)) {
			Intent intent = new Intent(getApplicationContext(), at_wizard_battery.class);
			startActivityForResult(intent, 101);
			DisplayUtil.putBooleanPref("showWizardBattery", false);
		    DisplayUtil.getPrefsStore().getBoolean("showWizardBattery", true);
		}
		Context appContext = getApplicationContext();
		// The community share task runs on every resume while communitySharePrompted is still
		// false.
		if (!DisplayUtil.getPrefsStore().getBoolean("communitySharePrompted", false)) {
			new CommunityShareTask(0, this, appContext).execute(new Void[0]);
		}
    	BlockingServiceConnection.setRefreshListener(getApplicationContext(), this);
	}

	@Override
	public final void onBatteryUpdate(boolean full) {
		// The flag is ignored, every tab gets refreshed
		BaseFragment.refreshAll();
	}
}
