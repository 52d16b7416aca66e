/*
 * Builds the gauge color screen for one placed widget: a base graph color and up to five percent
 * thresholds, each with its own color. onCreatePreferences loads the layout and stops when the
 * widget id has no provider info. Otherwise it colors the graph color summary and calls
 * updateColorPreferences, which shows or hides the five threshold categories and adds click,
 * seek-bar and change listeners to the shown ones. onCreateView puts a live preview above the list
 * and adds it to the shared previews collection, onDestroyView removes it, and onPause persists
 * the widget state.
 */
package lib3c.widgets.prefs;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;

import app.core.PercentChangeListener;
import app.core.ShortcutClickAction;
import app.core.FormatUtils;
import app.core.ColorClickListener;
import app.core.WidgetHelper;
import app.core.PercentSeekBarListener;
import app.core.MultiCallback;

import ccc71.bmw.R;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.settings.prefs.lib3c_seek_bar_preference;

public class lib3c_widget_gauge_colors_prefs extends lib3c_widget_base_prefs {
	/**
	 * Hosting settings activity, set in onCreatePreferences and null before that; the WidgetHelper
	 * calls use it as their context.
	 */
	public lib3c_ui_settings activity;
	/**
	 * Preview added by onCreateView; it stays null when the root view is not a LinearLayout.
	 */
	public lib3c_widgets_preview preview; 
	public static final int UNSET_VALUE = 0;
	
	public final void updateColorPreferences(PreferenceScreen root) {
		// categories are shown up to one past the last set percent; all are hidden when no base color is set
		int base_color = WidgetHelper.getWidgetGraphColor(activity, widgetId);
		// base_percent is the highest category index still shown: -1 hides all five, and 0 shows
		// only the first. With a base color and only slot 0's percent set, i=0 raises it to 1, so
		// categories 1 and 2 show and 3 to 5 are hidden. It only grows, so with only slot 3 set,
		// category 1 shows, 2 and 3 are hidden, and 4 and 5 show.
		int base_percent = (base_color == UNSET_VALUE ? -1 : 0);

		for (int i=0; i < 5; i++) {
			int percent = WidgetHelper.getSinglePercentColor(activity, widgetId, i);
			int color = WidgetHelper.getSingleColor(activity, widgetId, i);
			if (percent != UNSET_VALUE && base_percent <= i) {
				if (base_color != UNSET_VALUE)
					base_percent = i + 1;
			}
			
			// display only relevant categories
			if (i > base_percent) {
				PreferenceCategory prefCat = (PreferenceCategory) root.findPreference("color_percent_" + (i+1));
				if (prefCat != null) {
					prefCat.setVisible(false);
				}
			}
			else {
				PreferenceCategory prefCat = (PreferenceCategory) root.findPreference("color_percent_" + (i+1));
				if (prefCat != null) {
					prefCat.setVisible(true);
				}
				Preference colorPref = root.findPreference(getResources().getText(R.string.PREFSKEY_SINGLE_COLORS)+String.valueOf(i+1));
				lib3c_seek_bar_preference percentPref = (lib3c_seek_bar_preference) root.findPreference(getResources().getText(R.string.PREFSKEY_SINGLE_PERCENT_COLORS)+String.valueOf(i+1));
				
				// initialize colors
				if (colorPref != null) {
					SpannableString title = new SpannableString(colorPref.getTitle());
					// An unset color (0) is shown as opaque mid-gray in the title span; the stored
					// value is not changed.
					if (color == UNSET_VALUE) color = 0xFF808080;
					title.setSpan(new ForegroundColorSpan(color), 0, title.length(), 0);
					colorPref.setTitle(title);
					// The first ShortcutClickAction is wrapped by the second, which becomes the
					// click listener. Both get the 0-based slot i, while the preference keys use
					// the 1-based suffix i+1.
					ShortcutClickAction shortcut = new ShortcutClickAction(this, i, colorPref, 3);
					colorPref.setOnPreferenceClickListener(new ShortcutClickAction(this, shortcut, i, 4));
				}

				// initialize percents
				if (percentPref != null) {
					percentPref.setTitle(getString(R.string.widget_gauge_percent) + " " + FormatUtils.formatPercentInt(percent));
					percentPref.setOnSeekBarChangeListener(new PercentSeekBarListener(this,i,percentPref));
					// Seek-bar movement and committed changes get separate listeners; only the
					// change listener also receives the root screen.
					percentPref.setOnPreferenceChangeListener(new PercentChangeListener(this,i,percentPref,root));
				}
			}	
		}
	}
		
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, container, savedInstanceState);
		if (root instanceof LinearLayout) {
			// The preview goes in at index 0, so it sits above the preference list; any other root
			// type gets no preview.
			ViewGroup container2 = (ViewGroup)inflater.inflate(R.layout.at_widget_preview_preference, container, false);
			((LinearLayout)root).addView(container2, 0);
		
			this.preview = (lib3c_widgets_preview) root.findViewById(R.id.widget_preview);
			previews.add(preview);
			this.preview.setWidgetId(widgetId);
		}
		return root;
	}


	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// activity is only set once onCreatePreferences has run, so the preview is removed only in
		// that case.
		if (activity!=null) {
			this.removePreview(this.preview);
		}
	}

	@Override
    public final void onPause() {
		super.onPause();
		// Runs after the base pause handling, so leaving the screen stores the current widget
		// state.
		persistWidgetState();
	}

	@Override
	public final void onCreatePreferences(String rootKey, Bundle savedInstanceState) {
		activity = (lib3c_ui_settings)getActivity();
		if (activity == null) return;
		
		setPreferencesFromResource(R.xml.at_hcs_widget_single_gauge_colors, rootKey);
		
		AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(activity.getApplicationContext());
		// getAppWidgetInfo returns null when widgetId is not bound to a provider, and then the
		// screen is left without colors or listeners.
		AppWidgetProviderInfo mAppWidgetProviderInfo = mAppWidgetManager.getAppWidgetInfo(widgetId);
		
		final PreferenceScreen root = getPreferenceScreen();
		if (root == null || mAppWidgetProviderInfo == null || activity == null) return;
		
		
		final Preference grColPref = root.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_GRAPH_COLOR));		
		if (grColPref != null) {
			// For the graph color, the summary carries the color span rather than the title, with
			// the same gray fallback the thresholds use.
			SpannableString title = new SpannableString(grColPref.getTitle());
			int gColor = WidgetHelper.getWidgetGraphColor(activity, widgetId);
			if (gColor == UNSET_VALUE) {
				gColor = 0xFF808080;
			}
			title.setSpan(new ForegroundColorSpan(gColor), 0, title.length(), 0);
			grColPref.setSummary(title);
			// MultiCallback receives this preference and the root screen, and is passed to the
			// ColorClickListener used on click.
			MultiCallback multiCall = new MultiCallback(20, this, grColPref,root);
			grColPref.setOnPreferenceClickListener(new ColorClickListener(5,this,multiCall));
		}
		
		updateColorPreferences(root);
	}
}
