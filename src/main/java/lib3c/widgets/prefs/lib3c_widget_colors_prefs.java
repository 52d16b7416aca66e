/*
 * Builds the color section of a home-screen widget's settings screen and shows a live widget
 * preview above it. onCreatePreferences reads the widget's provider layout and adjusts which color
 * keys are registered with the settings activity. It then gives each color preference a summary
 * drawn in that widget's current color and a click handler. onCreateView adds the preview to the
 * shared `previews` list, and onDestroyView removes it again. onPause writes the widget state back
 * through the base class, so edits are saved whenever the screen loses focus.
 */
package lib3c.widgets.prefs;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import app.core.ColorClickListener;
import app.core.MultiActionHandler;
import app.core.WidgetHelper;
import app.core.SummaryClickHandler;

import ccc71.bmw.R;

import lib3c.ui.settings.lib3c_ui_settings;

public class lib3c_widget_colors_prefs extends lib3c_widget_base_prefs {
	/**
	 * Preview view found inside the inflated frame; it stays null when the base view is not a
	 * LinearLayout.
	 */
	public lib3c_widgets_preview preview;
	/**
	 * Hosting activity, set in onCreatePreferences; it is null until then or when the fragment has
	 * no activity.
	 */
	public lib3c_ui_settings settings;

	@Override
	public final String getHelpUrl() {
		return "https://help.example/wp/?page_id=323";
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base class supplies the preference list view; the preview frame is put in front of
		// it below.
		View view = super.onCreateView(inflater,container,savedInstanceState);

		// Only a LinearLayout lets the frame be inserted at index 0, which places the preview
		// above the list; any other view is returned unchanged and gets no preview.
		if (view instanceof LinearLayout) {
			// get default preview preference frame
			ViewGroup framePref = (ViewGroup) inflater.inflate(R.layout.at_widget_preview_preference, container, false);
			((LinearLayout)view).addView(framePref, 0);

			preview = view.findViewById(R.id.widget_preview);
			// The list is shared through the base class and is kept in step by removePreview in
			// onDestroyView.
			previews.add(preview);

			// Binds the preview to the widget being edited, so it draws that instance's colors.
			preview.setWidgetId(widgetId);
		}
		return view;
	}

	@Override
	public final void onDestroyView()
	{
		super.onDestroyView();

		// settings is set only once onCreatePreferences has found an activity, so the preview is
		// unregistered only on that path.
		if (settings != null) {
			removePreview(preview);
		}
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
		// The fragment must be hosted by the settings activity, because the key registration below
		// goes through it.
		settings = (lib3c_ui_settings) getActivity();
		if (settings == null) return;

		setPreferencesFromResource(R.xml.at_hcs_widget_appearance_colors, rootKey);

		// The provider info gives the widget's initial layout, which decides below which color
		// keys apply.
		AppWidgetManager awm = AppWidgetManager.getInstance(settings.getApplicationContext());
		final AppWidgetProviderInfo awpi = awm.getAppWidgetInfo(widgetId);

		final PreferenceGroup pref = getPreferenceScreen();
		// Stops before any key is touched when the screen failed to load or the widget id has no
		// provider info.
		if (pref == null || awpi == null || settings == null) return;

		// All eight color keys are unregistered first, so that only the layout checks below decide
		// which of them end up registered again.
		settings.unregisterPreference(R.string.PREFSKEY_WIDGET_GRAPH_COLOR);
		settings.unregisterPreference(R.string.PREFSKEY_WIDGET_GRAPH2_COLOR);
		settings.unregisterPreference(R.string.PREFSKEY_WIDGET_EST_AVG_COLOR);
		settings.unregisterPreference(R.string.PREFSKEY_WIDGET_EST_RT_COLOR);
		settings.unregisterPreference(R.string.PREFSKEY_WIDGET_EST_CUR_COLOR);
		settings.unregisterPreference(R.string.PREFSKEY_WIDGET_CHARGE_COLOR);
		settings.unregisterPreference(R.string.PREFSKEY_WIDGET_DISCHARGE_COLOR);
		settings.unregisterPreference(R.string.PREFSKEY_WIDGET_TEXT_COLOR);

		// These two are looked up before the layout checks because they are passed into the
		// registration calls.
		final Preference gcp = pref.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_GRAPH_COLOR));
		final Preference g2c = pref.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_GRAPH2_COLOR));

		// Only these three layouts register the two graph color keys; any other layout leaves them
		// unregistered.
		if (awpi.initialLayout == R.layout.pmw_widget_1x1_s3 ||
				awpi.initialLayout == R.layout.pmw_widget_2x1_ds_s3 ||
				awpi.initialLayout == R.layout.at_widget_single_1x1) {

			settings.registerPreference(pref, R.string.PREFSKEY_WIDGET_GRAPH_COLOR, gcp);
			settings.registerPreference(pref, R.string.PREFSKEY_WIDGET_GRAPH2_COLOR, g2c);
		}

		if (awpi.initialLayout == R.layout.at_widget_single_1x1) {
			// The text color key is registered again only for the single 1x1 layout, and no
			// preference object is passed for it.
			settings.registerPreference(pref, R.string.PREFSKEY_WIDGET_TEXT_COLOR, null);
		}

		final Preference ergtp = pref.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_EST_RT_COLOR));
		final Preference ecp = pref.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_EST_CUR_COLOR));
		final Preference eavp = pref.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_EST_AVG_COLOR));
		final Preference tp = pref.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_TEXT_COLOR));
		final Preference chargep = pref.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_CHARGE_COLOR));
		final Preference dischargep = pref.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_DISCHARGE_COLOR));

		SummaryClickHandler ecpch;
		SummaryClickHandler ergtpch;
		SummaryClickHandler eavpch;
		SummaryClickHandler tpch;
		SummaryClickHandler chargepch;
		SummaryClickHandler dischargepch;
		SummaryClickHandler gcpch;
		SummaryClickHandler g2cch;

		if (ergtp != null) {
			// Each summary gets one ForegroundColorSpan over its whole text, so the summary line
			// itself shows the color now stored for this widget id.
			SpannableString summary = new SpannableString(getResources().getString(R.string.prefs_widget_est_rt_color_summary));
			int color = WidgetHelper.getWidgetEstRtColor(settings, widgetId);
			summary.setSpan(new ForegroundColorSpan(color), 0, summary.length(), 0);
			ergtp.setSummary(summary);
			// The handler gets the fragment, the preference and an index that is distinct for each
			// of the eight colors; it goes to the click listener with its own action code.
			ergtpch = new SummaryClickHandler(this, ergtp, 0);

			ergtp.setOnPreferenceClickListener(new ColorClickListener(2, this, ergtpch));
		}

		if (ecp != null) {
			SpannableString summary = new SpannableString(getResources().getString(R.string.prefs_widget_est_cur_color_summary));
			int color = WidgetHelper.getWidgetEstCurColor(settings, widgetId);
			summary.setSpan(new ForegroundColorSpan(color), 0, summary.length(), 0);
			ecp.setSummary(summary);
			ecpch = new SummaryClickHandler(this, ecp, 7);

			ecp.setOnPreferenceClickListener(new ColorClickListener(3, this, ecpch));
		}

		if (eavp != null) {
			SpannableString summary = new SpannableString(getResources().getString(R.string.prefs_widget_est_avg_color_summary));
			int color = WidgetHelper.getWidgetEstAvgColor(settings, widgetId);
			summary.setSpan(new ForegroundColorSpan(color), 0, summary.length(), 0);
			eavp.setSummary(summary);
			eavpch = new SummaryClickHandler(this, eavp, 1);

			// The average, text, charge and discharge colors go through MultiActionHandler with
			// codes 26–29, while the other four use ColorClickListener with codes 0–3.
			eavp.setOnPreferenceClickListener(new MultiActionHandler(26, this, eavpch));
		}

		if (tp != null) {
			SpannableString summary = new SpannableString(getResources().getString(R.string.prefs_widget_text_color_summary));
			int color = WidgetHelper.getWidgetTextColor(settings, widgetId);
			summary.setSpan(new ForegroundColorSpan(color), 0, summary.length(), 0);
			tp.setSummary(summary);
			tpch = new SummaryClickHandler(this, tp, 2);

			tp.setOnPreferenceClickListener(new MultiActionHandler(27, this, tpch));
		}

		if (chargep != null) {
			SpannableString summary = new SpannableString(getResources().getString(R.string.prefs_widget_charge_color_summary));
			int color = WidgetHelper.getWidgetChargeColor(settings, widgetId);
			summary.setSpan(new ForegroundColorSpan(color), 0, summary.length(), 0);
			chargep.setSummary(summary);
			chargepch = new SummaryClickHandler(this, chargep, 3);

			chargep.setOnPreferenceClickListener(new MultiActionHandler(28, this, chargepch));
		}

		if (dischargep != null) {
			SpannableString summary = new SpannableString(getResources().getString(R.string.prefs_widget_discharge_color_summary));
			int color = WidgetHelper.getWidgetDischargeColor(settings, widgetId);
			summary.setSpan(new ForegroundColorSpan(color), 0, summary.length(), 0);
			dischargep.setSummary(summary);
			dischargepch = new SummaryClickHandler(this, dischargep, 4);

			dischargep.setOnPreferenceClickListener(new MultiActionHandler(29, this, dischargepch));
		}

		if (gcp != null) {
			int color = WidgetHelper.getWidgetGraphColor(settings, widgetId);
			SpannableString summary = new SpannableString(getResources().getString(R.string.prefs_widget_graph_color_summary));
			// A stored value of 0 is fully transparent in ARGB and would hide the summary, so it
			// is drawn in white instead; the three estimate colors above have no such fallback.
			summary.setSpan(new ForegroundColorSpan(color != 0 ? color : Color.WHITE), 0, summary.length(), 0);
			gcp.setSummary(summary);
			gcpch = new SummaryClickHandler(this, gcp, 5);

			gcp.setOnPreferenceClickListener(new ColorClickListener(0, this, gcpch));
		}

		if (g2c != null) {
			int color = WidgetHelper.getWidgetGraph2Color(settings, widgetId);
			SpannableString summary = new SpannableString(getResources().getString(R.string.prefs_widget_graph2_color_summary));
			summary.setSpan(new ForegroundColorSpan(color != 0 ? color : Color.WHITE), 0, summary.length(), 0);
			g2c.setSummary(summary);
			g2cch = new SummaryClickHandler(this, g2c, 6);

			g2c.setOnPreferenceClickListener(new ColorClickListener(1, this, g2cch));
		}
	}
}
