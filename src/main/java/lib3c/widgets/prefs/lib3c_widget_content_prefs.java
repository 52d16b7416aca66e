/*
 * Builds the content section of a widget's settings screen, choosing its preference XML from the
 * layout the widget provider declared. onCreatePreferences picks one of four XML resources and
 * gives each slot preference the name of the item it now shows plus a click listener. The listener
 * carries a code that tells it which slot it edits. setupCommonPreferences and
 * setupGaugePreferences add the listeners that several layouts share. onActivityResult stores a
 * shortcut ID returned by a picked activity, and ensureHelperInstalled starts a helper install
 * when certain options need it. As in the color screen, a live preview sits above the list and the
 * widget state is saved in onPause.
 */
package lib3c.widgets.prefs;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import app.core.AccessChecker;
import app.core.ArrayUtils;
import app.core.GaugeCenterClickListener;
import app.core.GaugeClickListener;
import app.core.MultiCallback;
import app.core.PackageNames;
import app.core.PositionClickListener;
import app.core.WidgetHelper;
import app.core.SwitchClickListener;
import app.core.TopClickListener;
import app.core.WidgetPrefsListener;

import ccc71.at.widgets.at_widget_graph_2x1;
import ccc71.bmw.R;

import lib3c.lib3c_root;
import lib3c.ui.install_helper.lib3c_install_helper;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.settings.prefs.lib3c_switch_preference;

public class lib3c_widget_content_prefs extends lib3c_widget_base_prefs {
	public lib3c_widgets_preview preview;
	public lib3c_ui_settings settings;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The base view must be a LinearLayout for the preview frame to be inserted at index 0,
		// above the list.
		View view = super.onCreateView(inflater,container,savedInstanceState);

		if (view instanceof LinearLayout) {
			// get default preview preference frame
			ViewGroup framePref = (ViewGroup) inflater.inflate(R.layout.at_widget_preview_preference, container, false);
			((LinearLayout)view).addView(framePref, 0);

			preview = view.findViewById(R.id.widget_preview);
			previews.add(preview);

			preview.setWidgetId(widgetId);
		}
		else {
			// Without the frame, preview stays null, and that null is what onDestroyView later
			// passes to removePreview.
			Log.e("3c.widgets", "No view layout" + view.getClass());
		}
		return view;
	}

	@Override
	public final void onDestroyView()
	{
		super.onDestroyView();

		// Runs whether or not a preview was created.
		removePreview(preview);
	}

	@Override
	public final void onPause()
	{
		super.onPause();

		// save when done with prefs
		persistWidgetState();
	}

	@Override
	public final void onCreatePreferences(String rootKey, Bundle savedInstanceState)
	{
		settings = (lib3c_ui_settings) getActivity();
		if (settings == null) {
			Log.e("3c.widgets", "Failed to load widget preferences for widget id " + widgetId + " from NULL settings ");
			return;
		}

		// The provider info is null for an id with no installed widget; the single sentinel id
		// handled below takes that path too.
		AppWidgetManager awm = AppWidgetManager.getInstance(settings);
		final AppWidgetProviderInfo awpi = awm.getAppWidgetInfo(widgetId);

		if (awpi == null) {
			// Id -200 has no provider info but still gets the single-gauge screen; any other
			// unknown id logs an error and shows nothing.
			if (widgetId == -200) {
				setPreferencesFromResource(R.xml.at_hcs_widget_single, rootKey);
				setupGaugePreferences(settings, getPreferenceScreen());
			}
			else {
				Log.e("3c.widgets", "Failed to load widget preferences for widget id " + widgetId + " from settings " + settings);
			}
			return;
		}

		if (awpi.initialLayout == R.layout.pmw_widget_1x1_s3) {
			setPreferencesFromResource(R.xml.at_hcs_widget_1x1, rootKey);

			final PreferenceScreen pref = getPreferenceScreen();
			if (pref == null) {
				Log.e("3c.widgets", "Failed to create widget preferences for NULL pref");
				return;
			}

			final Preference tp = pref.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_TOP));
			if (tp != null) {
				tp.setSummary(WidgetHelper.getWidgetName(settings, WidgetHelper.getWidgetTop(settings, widgetId)));
				// The 1x1 layout uses slot codes 1, 2 and 3 for top, bottom and center, while the
				// 2x1 layout uses 18, 19 and 0 for the same keys.
				tp.setOnPreferenceClickListener(new GaugeClickListener(this, settings, tp, 1));
			}

			final Preference bp = pref.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_BOTTOM));
			if (bp != null) {
				bp.setSummary(WidgetHelper.getWidgetName(settings, WidgetHelper.getWidgetBottom(settings, widgetId)));
				bp.setOnPreferenceClickListener(new GaugeClickListener(this, settings, bp, 2));
			}

			final Preference cp = pref.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_CENTER));
			if (cp != null) {
				int center = WidgetHelper.getWidgetCenter(settings, widgetId);
				// For this layout the stored center value is one above the name index, and 0 means
				// none; for example, 3 shows the name at index 2 and 0 shows the default center
				// summary.
				if (center > 0)
					cp.setSummary(WidgetHelper.getWidgetName(settings, center - 1));
				else
					cp.setSummary(R.string.prefs_summary_widget_center);
				cp.setOnPreferenceClickListener(new GaugeClickListener(this, settings, cp, 3));
			}

			setupCommonPreferences(pref);
		}
		else if (awpi.initialLayout == R.layout.at_widget_single_1x1) {
			setPreferencesFromResource(R.xml.at_hcs_widget_single, rootKey);
			setupGaugePreferences(settings, getPreferenceScreen());
		}
		else if (awpi.initialLayout == R.layout.pmw_widget_2x1_ds_s3) {
			setPreferencesFromResource(R.xml.at_hcs_widget_2x1, rootKey);

			final PreferenceScreen pref = getPreferenceScreen();
			if (pref == null) {
				Log.e("3c.widgets", "Failed to create widget preferences for NULL pref");
				return;
			}

			final Preference tr = pref.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_TOP_RIGHT));
			if (tr != null) {
				tr.setSummary(WidgetHelper.getWidgetName(settings, WidgetHelper.getWidgetTopRight(settings, widgetId)));
				tr.setOnPreferenceClickListener(new GaugeClickListener(this, settings, tr, 16));
			}

			final Preference br = pref.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_BOTTOM_RIGHT));
			if (br != null) {
				br.setSummary(WidgetHelper.getWidgetName(settings, WidgetHelper.getWidgetBottomRight(settings, widgetId)));
				br.setOnPreferenceClickListener(new GaugeClickListener(this, settings, br, 17));
			}

			final Preference tp = pref.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_TOP));
			if (tp != null) {
				tp.setSummary(WidgetHelper.getWidgetName(settings, WidgetHelper.getWidgetTop(settings, widgetId)));
				tp.setOnPreferenceClickListener(new GaugeClickListener(this, settings, tp, 18));
			}

			final Preference bp = pref.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_BOTTOM));
			if (bp != null) {
				bp.setSummary(WidgetHelper.getWidgetName(settings, WidgetHelper.getWidgetBottom(settings, widgetId)));
				bp.setOnPreferenceClickListener(new GaugeClickListener(this, settings, bp, 19));
			}

			final Preference cp = pref.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_CENTER));
			if (cp != null) {
				// Unlike the 1x1 branch, the 2x1 center value is used as the name index without an
				// offset.
				cp.setSummary(WidgetHelper.getWidgetName(settings, WidgetHelper.getWidgetCenter(settings, widgetId)));
				cp.setOnPreferenceClickListener(new GaugeClickListener(this, settings, cp, 0));
			}

			setupCommonPreferences(pref);
		}
		else if (awpi.initialLayout == R.layout.at_widget_graph) {
			setPreferencesFromResource(R.xml.at_hcs_widget_graph, rootKey);

			final PreferenceScreen pref = getPreferenceScreen();
			if (pref == null) {
				Log.e("3c.widgets", "Failed to create widget preferences for NULL pref");
				return;
			}

			final Preference bp = pref.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_BOTTOM));

			// The bottom preference and the secondary-graph switch are looked up first because the
			// top listener receives both of them.
			final lib3c_switch_preference s2p = pref.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_SECONDARY_GRAPH));

			final Preference tp = pref.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_TOP));
			if (tp != null) {
				tp.setSummary(WidgetHelper.getWidgetName(settings, WidgetHelper.getWidgetTop(settings, widgetId)));
				tp.setOnPreferenceClickListener(new TopClickListener(this, settings, tp, s2p, bp));
			}

			final int bottom = WidgetHelper.getWidgetBottom(settings, widgetId);

			if (s2p != null) {
				// Any bottom value of -1 or above counts as a second graph being shown; for
				// example, -1 checks the switch and -2 unchecks it.
				s2p.setChecked(bottom >= -1);
				s2p.setOnPreferenceChangeListener(new MultiCallback(19, this, settings, s2p));
			}

			if (bp != null) {
				bp.setSummary(WidgetHelper.getWidgetName(settings, WidgetHelper.getWidgetBottom(settings, widgetId)));
				bp.setOnPreferenceClickListener(new SwitchClickListener(this, settings, bp, s2p));
			}

			int top = WidgetHelper.getWidgetTop(settings, widgetId);
			// This runs after the check above, so a top item of 19 or one that cannot show a
			// second graph forces the switch off and disabled, whatever bottom holds.
			if (top == 19 || !at_widget_graph_2x1.canShowSecondaryGraph(top)) {
				// can't have the second graph
				if (s2p != null) {
					s2p.setChecked(false);
					s2p.setEnabled(false);
				}
			}
			else {
				if (s2p != null) {
					s2p.setEnabled(true);
				}
			}

			setupCommonPreferences(pref);
		}
	}

	/**
	 * Called at the end of every layout branch that loads a screen; keys missing from the loaded
	 * XML are skipped.
	 */
	public final void setupCommonPreferences(final PreferenceScreen pref) {
		if (pref == null) {
			Log.e("3c.widgets", "Failed to create widget preferences for NULL pref");
			return;
		}

		final Preference tp = pref.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_PERCENT));
		if (tp != null) {
			// The percent key reacts to value changes with code 0, and the two shortcut keys react
			// to clicks with codes 1 and 2 of the same listener class.
			tp.setOnPreferenceChangeListener(new WidgetPrefsListener(this, 0));
		}

		final Preference sp = pref.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_SHORTCUT));
		if (sp != null) {
			sp.setOnPreferenceClickListener(new WidgetPrefsListener(this, 1));
		}

		final Preference lsp = pref.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_LABEL_SHORTCUT));
		if (lsp != null) {
			lsp.setOnPreferenceClickListener(new WidgetPrefsListener(this, 2));
		}

		final Preference lp = pref.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_LEFT));
		if (lp != null) {
			lp.setOnPreferenceClickListener(new PositionClickListener(this, lp, 0));
		}

		final Preference rp = pref.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_RIGHT));
		if (rp != null) {
			rp.setOnPreferenceClickListener(new PositionClickListener(this, rp, 1));
		}
	}

	/**
	 * Used for the single-gauge layout and for the -200 id; it finishes by adding the common
	 * preferences.
	 */
	public final void setupGaugePreferences(lib3c_ui_settings settings, PreferenceScreen pref) {
		if (pref == null) {
			Log.e("3c.widgets", "Failed to create widget preferences for NULL pref");
			return;
		}

		final Preference cp = pref.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_GAUGE_CENTER));
		if (cp != null) {
			cp.setSummary(WidgetHelper.getWidgetName(settings, WidgetHelper.getWidgetGaugeCenter(settings, widgetId)));
			cp.setOnPreferenceClickListener(new GaugeClickListener(this, settings, cp, 14));

			// A second-center value of -1 means there is no second gauge, so the first one is
			// titled as the center; otherwise it is titled as the top.
			if (WidgetHelper.getWidgetGaugeCenter2(settings, widgetId) == -1) {
				cp.setTitle(R.string.prefs_title_widget_2x1_center);
			}
			else {
				cp.setTitle(R.string.prefs_title_widget_top);
			}
		}

		final Preference cp2 = pref.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_GAUGE_CENTER2));
		if (cp2 != null) {
			cp2.setSummary(WidgetHelper.getWidgetName(settings, WidgetHelper.getWidgetGaugeCenter2(settings, widgetId)));
			// The listener receives the first center preference as well, so that it has the first
			// preference at hand when the second is changed.
			cp2.setOnPreferenceClickListener(new GaugeCenterClickListener(this, settings, cp2, cp));
		}

		final Preference gcp = pref.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_GAUGE));
		if (gcp != null) {
			// The stored gauge value is one above the name index, as with the 1x1 center; for
			// example, 4 shows the name at index 3.
			gcp.setSummary(WidgetHelper.getWidgetName(settings, WidgetHelper.getWidgetGauge(settings, widgetId) - 1));
			gcp.setOnPreferenceClickListener(new GaugeClickListener(this, settings, gcp, 15));
		}

		setupCommonPreferences(pref);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult (requestCode, resultCode, data);

		if (data == null) return;
		// Results without this extra, or with -1, are ignored, so a cancelled pick changes
		// nothing.
		int shortcut = data.getIntExtra("ccc71.shortcut.ID", -1);
		if (shortcut == -1) return;

		// -1 is checked as an invalid widget id before anything is written.
		if (widgetId == -1) return;

		// Request code 2 stores the widget's tap shortcut and redraws the preview; code 4 stores
		// the label shortcut without a redraw; other request codes fall through without effect.
		if (requestCode == 2) {
			WidgetHelper.setWidgetShortcut(settings, widgetId, shortcut);
			refreshLastPreview();
		}
		else if (requestCode == 4) {
			WidgetHelper.setWidgetLabelShortcut(settings, widgetId, shortcut);
		}
	}

	public final void ensureHelperInstalled(int option) {
		// Only options 23–25, 27, 36, 37 and 41 need the helper package; every other option
		// returns without any check.
		if (option == 27 ||
				option == 41 ||
				option == 36 ||
				option == 37) {
			// ok we need helper apk
		}
		else {
			switch (option) {
				case 23:
				case 24:
				case 25:
					// ok we need helper apk
					break;
				default:
					return;
			}
		}

		// The non-short-circuit | runs both package lookups; either package being present is
		// enough.
		boolean helper_installed =
				AccessChecker.getPackageInfo(settings, PackageNames.helperPackage) != null
						| AccessChecker.getPackageInfo(settings, "ccc71.at.system") != null;

		if (!helper_installed) {
			// On a rooted device the installer activity is started for result with request 1001;
			// otherwise the user is shown the install prompt instead.
			if (lib3c_root.rooted) {
				try {
					// Install it?
					Intent intent = new Intent(settings, lib3c_install_helper.class);
					intent.putExtra("ccc71.at.APK_INSTALL", true);
					intent.putExtra("ccc71.at.apk.install.stats", true);
					// Any exception thrown while starting the installer is caught and ignored, so
					// the method returns with the helper still missing.
					startActivityForResult(intent, 1001);
				}
				catch (Exception e) {
				}
			}
			else {
				ArrayUtils.showInstallHelper(getActivity());
			}
		}
	}
}
