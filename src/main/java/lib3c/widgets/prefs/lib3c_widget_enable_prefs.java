/*
 * Sets up a settings screen of switches, one per home-screen widget provider component, each
 * showing whether the package manager has that component enabled. onCreatePreferences loads the
 * preference layout and passes each switch, with the fully qualified provider class name, to
 * initWidgetSwitch. initWidgetSwitch reads the component state, trims the title and attaches a
 * ColorClickListener as the change listener. Switches that depend on the widgets-ID preference are
 * also bound to that preference through the settings activity, and they show off while it is
 * false.
 */
package lib3c.widgets.prefs;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.preference.PreferenceGroup;

import app.core.PreferenceChangeListener2;
import app.core.PrefsHolder;
import app.core.ColorClickListener;

import ccc71.at.widgets.at_widget_data_1x1;
import ccc71.at.widgets.at_widget_data_2x1;
import ccc71.at.widgets.at_widget_graph_2x1;
import ccc71.at.widgets.at_widget_graph_3x1;
import ccc71.at.widgets.at_widget_graph_4x1;
import ccc71.at.widgets.at_widget_graph_4x2;
import ccc71.at.widgets.at_widget_graph_5x1;
import ccc71.at.widgets.at_widget_graph_5x2;
import ccc71.at.widgets.at_widget_single;
import ccc71.bmw.R;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.settings.prefs.lib3c_switch_preference;

public class lib3c_widget_enable_prefs extends lib3c_widget_base_prefs {

	public static final int UNSET_VALUE = 0;

	/**
	 * Does nothing when the switch is missing from the layout. When hasWidgetsNumberPref is true,
	 * the result of getActivity is cast and used without a null check, so this must only run once
	 * the fragment is attached; onCreatePreferences ensures this by returning early when there is
	 * no activity.
	 */
	public final void initWidgetSwitch(lib3c_switch_preference pComponentPref, String pComponentName, boolean hasWidgetsNumberPref) {
		boolean checked = false;

		if (pComponentPref == null) return;

		Context ctx = pComponentPref.getContext();

		// Switches not tied to the widgets-ID preference always reflect the component. Tied ones
		// do so only while that boolean preference is true, with a missing value read as true;
		// otherwise they show off whatever the component state is.
		if (!hasWidgetsNumberPref || PrefsHolder.getBoolean(ctx, PrefsHolder.getPrefs().getWidgetsID(), true)) {
			// reflect the component's enabled state
			ComponentName component = new ComponentName(ctx, pComponentName);
			int state = ctx.getPackageManager().getComponentEnabledSetting(component);
			// COMPONENT_ENABLED_STATE_DEFAULT means no override is set, so the manifest's declared
			// state applies. Here it counts as on, along with an explicit enable, while every
			// disabled state counts as off.
			checked = ((state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) || (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT));
			pComponentPref.setChecked(checked);
		} else {
			pComponentPref.setChecked(false);
		}

		String titlePref = pComponentPref.getTitle().toString();
		String appName = getString(R.string.app_name);
		// Strips the app name and the one character after it; for example, app name "Abc" with
		// title "Abc Graph 2x1" becomes "Graph 2x1". A title starting with "3C " loses those three
		// characters instead.
		if (titlePref.startsWith(appName)) {
			pComponentPref.setTitle(titlePref.substring(appName.length() + 1));
		}
		else if (titlePref.startsWith("3C ")) {
			pComponentPref.setTitle(titlePref.substring(3));
		}

		ColorClickListener listener = new ColorClickListener(4,ctx,pComponentName);
		pComponentPref.setOnPreferenceChangeListener(listener);

		// The cast below needs the listener set just above to implement PreferenceChangeListener2,
		// or a ClassCastException is thrown. bindPreferenceChange receives this switch, the
		// widgets-ID key and that listener.
		if (hasWidgetsNumberPref) {
			lib3c_ui_settings activity2 = (lib3c_ui_settings) getActivity();
			String mWidgetsIDPrefStr = PrefsHolder.getPrefs().getWidgetsID();
			activity2.bindPreferenceChange(pComponentPref, mWidgetsIDPrefStr, (PreferenceChangeListener2) pComponentPref.getOnPreferenceChangeListener());
		}
	}

	@Override
	public final void onCreatePreferences(String rootKey, Bundle savedInstanceState) {
		setPreferencesFromResource(R.xml.at_hcs_widgets_enable, rootKey);
		lib3c_ui_settings activity2 = (lib3c_ui_settings)getActivity();
		if (activity2 == null) return;
		
		// The first three switches pass false and so ignore the widgets-ID preference. The rest
		// pass true, so they show off while that preference is false and are bound to it.
		PreferenceGroup group = holder.group;
		initWidgetSwitch((lib3c_switch_preference)group.findPreference(getString(R.string.PREFSKEY_WIDGETS_ENABLE_SINGLE)), at_widget_single.class.getName(), false);
		initWidgetSwitch((lib3c_switch_preference)group.findPreference(getString(R.string.PREFSKEY_WIDGETS_ENABLE_DATA_1x1)), at_widget_data_1x1.class.getName(), false);
		initWidgetSwitch((lib3c_switch_preference)group.findPreference(getString(R.string.PREFSKEY_WIDGETS_ENABLE_TOGGLE_1x1)), "ccc71.at.widgets.at_widget_toggle_1x1", false);

		initWidgetSwitch((lib3c_switch_preference)group.findPreference(getString(R.string.PREFSKEY_WIDGETS_ENABLE_SUMMARY)), "ccc71.at.widgets.at_widget_summary_4x4", true);

		initWidgetSwitch((lib3c_switch_preference)group.findPreference(getString(R.string.PREFSKEY_WIDGETS_ENABLE_DATA_2x1)), at_widget_data_2x1.class.getName(), true);
		initWidgetSwitch((lib3c_switch_preference)group.findPreference(getString(R.string.PREFSKEY_WIDGETS_ENABLE_GRAPH_2x1)), at_widget_graph_2x1.class.getName(), true);
		initWidgetSwitch((lib3c_switch_preference)group.findPreference(getString(R.string.PREFSKEY_WIDGETS_ENABLE_GRAPH_3x1)), at_widget_graph_3x1.class.getName(), true);
		initWidgetSwitch((lib3c_switch_preference)group.findPreference(getString(R.string.PREFSKEY_WIDGETS_ENABLE_GRAPH_4x1)), at_widget_graph_4x1.class.getName(), true);
		initWidgetSwitch((lib3c_switch_preference)group.findPreference(getString(R.string.PREFSKEY_WIDGETS_ENABLE_GRAPH_4x2)), at_widget_graph_4x2.class.getName(), true);
		initWidgetSwitch((lib3c_switch_preference)group.findPreference(getString(R.string.PREFSKEY_WIDGETS_ENABLE_GRAPH_5x1)), at_widget_graph_5x1.class.getName(), true);
		initWidgetSwitch((lib3c_switch_preference)group.findPreference(getString(R.string.PREFSKEY_WIDGETS_ENABLE_GRAPH_5x2)), at_widget_graph_5x2.class.getName(), true);
		initWidgetSwitch((lib3c_switch_preference)group.findPreference(getString(R.string.PREFSKEY_WIDGETS_ENABLE_TOGGLE_1x4)), "ccc71.at.widgets.at_widget_toggle_1x4", true);
		initWidgetSwitch((lib3c_switch_preference)group.findPreference(getString(R.string.PREFSKEY_WIDGETS_ENABLE_TOGGLE_4x1)), "ccc71.at.widgets.at_widget_toggle_4x1", true);
	}
}
