/*
 * Builds the appearance settings page for one home-screen widget. It picks a preference XML by the
 * widget's initial layout, then fills in summaries and dialog icons from the stored widget values
 * and attaches listeners to the preferences. onCreatePreferences runs first: it stores the hosting
 * activity in settings, loads either the single-gauge resource or the graph/scale resource, and
 * calls the activity's unregisterPreference/registerPreference for layout-specific keys.
 * onCreateView then puts a live preview above the list and wires the label and background
 * preferences. onPause persists the widget state, and onDestroyView drops the preview again.
 */
package lib3c.widgets.prefs;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import app.core.ColorClickListener;
import app.core.IconPreferenceListener;
import app.core.IconResources;
import app.core.WidgetHelper;
import app.core.WidgetLookChangeListener;

import ccc71.at.widgets.at_widget_single;
import ccc71.bmw.R;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.settings.prefs.lib3c_seek_bar_preference;

public class lib3c_widget_look_prefs extends lib3c_widget_base_prefs
{
    public static final int NO_VALUE = 0;
    /**
     * Hosting activity, cast in onCreatePreferences. It is also the Context used for every
     * WidgetHelper lookup and drawable load in this fragment.
     */
    public lib3c_ui_settings settings;
    /**
     * Assigned only when the base view is a LinearLayout. Otherwise it stays null and
     * onDestroyView passes null to removePreview inside its try block.
     */
    public lib3c_widgets_preview preview;

    // Returns null when the drawable cannot be loaded
    private static Drawable loadDrawable(Context context, int id) {
        Drawable drawable = null;
        try {
            // Any exception here, such as Resources.NotFoundException for an id with no resource,
            // is swallowed. Callers then pass a null dialog icon.
            drawable = context.getDrawable(id);
        } catch (Exception e) {}
        return drawable;
    }
    
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // The base class builds the preference list. The preview container is inserted at child
	    // index 0 so it appears above every preference row.
	    View v = super.onCreateView(inflater, container, savedInstanceState);
	    if (v instanceof LinearLayout) {
            ViewGroup preview_container = (ViewGroup) inflater.inflate(R.layout.at_widget_preview_preference, container, false);
            ((LinearLayout) v).addView(preview_container, 0);
            // The preview is looked up after addView, so it is found inside the just-inserted
            // container. It is added to the inherited previews list and bound to this widgetId.
            preview = v.findViewById(R.id.widget_preview);
            previews.add(preview);
    
            preview.setWidgetId(widgetId);
        }

		// Set up preference listeners
        PreferenceGroup preferenceScreen = getPreferenceScreen();
        // The screen is null when onCreatePreferences returned early or when no layout branch
        // loaded a resource. In that case only the preview is set up.
        if (preferenceScreen != null) {
            Preference pref;
            
            // Update theme
            pref = preferenceScreen.findPreference(getResources().getText(
                    R.string.PREFSKEY_UPDATE_THEME));
            if (pref != null) {
                pref.setOnPreferenceClickListener(new WidgetLookChangeListener(this, 0));
            }
            
            // Background drawable
            pref = preferenceScreen.findPreference(getResources().getText(
                    R.string.PREFSKEY_WIDGET_BG));
            if (pref != null) {
            	// The stored value is an index into backgrounds[3]. The length check stops an
            	// out-of-range index; for example, with 5 entries, id 4 gets an icon and id 5 gets
            	// none. The change listener is attached either way.
            	int id = WidgetHelper.getWidgetBg(settings, widgetId);
                int num_icons = IconResources.backgrounds[3].length;
            	if (id < num_icons) {
            	    ((ListPreference) pref).setDialogIcon(loadDrawable(settings, IconResources.backgrounds[3][id]));
            	}
            	pref.setOnPreferenceChangeListener(new IconPreferenceListener(this, pref, 2));
            }
            

            // Label options
            pref = preferenceScreen.findPreference(getString(R.string.PREFSKEY_WIDGET_LABEL));
            if (pref != null) {
                ListPreference lPref = (ListPreference) pref;
                // ListPreference keeps its values as strings, so the stored int is converted, for
                // example 0 becomes "0". A stored 0 shows the "label on" summary and any other
                // value shows "label off".
                lPref.setValue(String.valueOf(WidgetHelper.getWidgetLabel(settings, widgetId)));
                if (WidgetHelper.getWidgetLabel(settings, widgetId) == 0) {
                    lPref.setSummary(R.string.prefs_widget_label_on);
                } else {
                    lPref.setSummary(R.string.prefs_widget_label_off);
                }
                lPref.setOnPreferenceChangeListener(new ColorClickListener(9, this, lPref));
            }
            
            // label background
            pref = preferenceScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_LABEL_BG));
            if (pref != null) {
            	pref.setOnPreferenceChangeListener(new WidgetLookChangeListener(this, 10));
            }

            // label font size
            pref = preferenceScreen.findPreference(getString(R.string.PREFSKEY_WIDGET_FONT_SIZE));
            if (pref != null) {
                ((ListPreference) pref).setValue(String.valueOf(WidgetHelper.getWidgetFontSize(settings, widgetId)));
                pref.setOnPreferenceChangeListener(new WidgetLookChangeListener(this, 11));
            }
            // The cast to EditTextPreference throws ClassCastException if the XML declares another
            // preference type under this key.
            pref = (EditTextPreference) preferenceScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_LABEL_TEXT));
            if (pref != null) {
            	pref.setOnPreferenceChangeListener(new WidgetLookChangeListener(this, 12));
            }
            pref = preferenceScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_LABEL_COLOR));
            if (pref != null) {
                // The summary is the title drawn in the stored label colour, with the span
                // covering the whole string. A stored 0 counts as unset and is shown as opaque
                // mid-grey 0xff808080, so the text never renders fully transparent.
                final SpannableString title = new SpannableString(pref.getTitle());
                int color = WidgetHelper.getWidgetLabelColor(settings, widgetId);
            	if (color == 0) {
            		color = 0xff808080;
            	}
            	ForegroundColorSpan span = new ForegroundColorSpan(color);
                title.setSpan(span, 0, title.length(), 0);
                pref.setSummary(title);
                // The click opens the colour handler (ColorClickListener, number 10), which is
                // given an IconPreferenceListener (number 7) for this preference. The numbers
                // passed differ per preference.
                IconPreferenceListener listener = new IconPreferenceListener(this, pref, 7);
            	pref.setOnPreferenceClickListener(new ColorClickListener(10, this, listener));
            }

        	
        }
		
		return v;
	}

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Any exception from removePreview is ignored, so the view teardown that super already
        // began is not interrupted. This covers the case where preview was never set.
        try {
            removePreview(preview);
        } catch (Exception e) {
            // ignore
        }
    }
    
    @Override
    public final void onPause() {
        super.onPause();
        // Runs on every pause, after super, so leaving or backgrounding the page writes the
        // current widget state.
        persistWidgetState();
    }

    @Override
    public final void onCreatePreferences(String key, Bundle bundle) {
    	// Stored icon ids use one integer for two tables. A value of 128 or more indexes highIcons
    	// after subtracting 128, a smaller value indexes lowIcons, and -1 means no icon. For
    	// example, 130 gives highIcons[2] and 5 gives lowIcons[5].
    	int[] low_icons = IconResources.lowIcons;
    	int high_icon_base = 128;
    	int[] high_icons = IconResources.highIcons;

        // Throws ClassCastException if the hosting activity is not a lib3c_ui_settings. With no
        // activity attached, nothing is inflated and getPreferenceScreen stays null.
        settings = (lib3c_ui_settings) getActivity();
        if (settings == null) return;

        Preference pref;
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(settings.getApplicationContext());
        // info is null when the manager knows no widget with this id. The -200 id still selects
        // the single-widget page without any provider info.
        AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(widgetId);
        if ((info != null && info.initialLayout == R.layout.at_widget_single_1x1) || widgetId == -200) {
	        setPreferencesFromResource(R.xml.at_hcs_widget_single_appearance, key);

	        // Get the preference group.
	        PreferenceGroup preferenceScreen = getPreferenceScreen();

            // graph 2 color
            pref = preferenceScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_GRAPH2_COLOR));
            // The graph 2 and text colour preferences are fetched up front. They are handled after
            // the background colour, and the graph 2 summary can fall back to the text colour.
            final Preference graph2_pref = pref;

            // widget text
            pref = preferenceScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_TEXT_COLOR));
            final Preference text_pref = pref;

            // background color
            pref = preferenceScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_BG_COLOR));
            if (pref != null) {
            	// Set summary color, and listener to change color
                final SpannableString title = new SpannableString(pref.getTitle());
            	// A stored 0 is treated as unset and shown in grey 0xff808080 in the summary.
            	int color = WidgetHelper.getWidgetBgColor(settings, widgetId);
            	if (color == 0) {
            		color = 0xff808080;
            	}
            	ForegroundColorSpan span = new ForegroundColorSpan(color);
                title.setSpan(span, 0, title.length(), 0);
                pref.setSummary(title);
                
                // create update listener
                IconPreferenceListener listener  = new IconPreferenceListener(this, pref, 8);
                
                pref.setOnPreferenceClickListener(new ColorClickListener(6, this, listener));
            }
            
            // Graph2 and text colors
            if (graph2_pref != null) {
            	final SpannableString title = new SpannableString(graph2_pref.getTitle());
            	int color = WidgetHelper.getWidgetGraph2Color(settings, widgetId);
            	// Fallback chain: graph 2 colour, then text colour, then grey. For example, graph
            	// 2 = 0 and text = 0xffff0000 gives a red summary.
            	if (color == 0) {
            		// defaults to text color
                	color = WidgetHelper.getWidgetTextColor(settings, widgetId);
            	}
            	if (color == 0) {
                	color = 0xff808080;
            	}
            	ForegroundColorSpan span = new ForegroundColorSpan(color);
                title.setSpan(span, 0, title.length(), 0);
                graph2_pref.setSummary(title);
                IconPreferenceListener listener = new IconPreferenceListener(this, graph2_pref, 3);
            	graph2_pref.setOnPreferenceClickListener(new ColorClickListener(7, this, listener));
            }

            if (text_pref != null) {
            	final SpannableString title = new SpannableString(text_pref.getTitle());
            	int color = WidgetHelper.getWidgetTextColor(settings, widgetId);
            	if (color == 0) {
            		color = 0xff808080;
            	}
            	ForegroundColorSpan span = new ForegroundColorSpan(color);
                title.setSpan(span, 0, title.length(), 0);
                text_pref.setSummary(title);
                IconPreferenceListener listener = new IconPreferenceListener(this, text_pref, 4);
            	text_pref.setOnPreferenceClickListener(new ColorClickListener(8, this, listener));
            }

            // quality
            settings.unregisterPreference(R.string.PREFSKEY_WIDGET_QUALITY);
            pref = preferenceScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_QUALITY));
            if (pref != null) {
                ListPreference lPref = (ListPreference) pref;
                // Index ranges choose the entry list: 2–3 gives entries_2, 4–5 gives entries_4,
                // and 6–7 gives entries_6. At 8 or above the entries from the XML stay, and the
                // key is still not registered. The change listener is attached in every case.
                int index = at_widget_single.computeIconScale(settings);
                if (index < 2) {
                    settings.registerPreference(preferenceScreen, R.string.PREFSKEY_WIDGET_QUALITY, pref);
                }
                else if (index < 4) {
                	lPref.setEntries(R.array.widget_single_quality_entries_2);
                }
                else if (index < 6) {
                	lPref.setEntries(R.array.widget_single_quality_entries_4);
                }
                else if (index < 8) {
                	lPref.setEntries(R.array.widget_single_quality_entries_6);
                }
                pref.setOnPreferenceChangeListener(new WidgetLookChangeListener(this, 8));
            }
	
	        // IOL icon top
            pref = preferenceScreen.findPreference(getResources().getText(R.string.PREFSKEY_SINGLE_WIDGET_ICON_TOP));
            if (pref != null) {
                // Decoded with the 128 split described above. The top icon shows in the dialog
                // only when a value other than -1 is stored.
                int id = WidgetHelper.getSingleIconTop(settings, widgetId);
                if (id != -1) {
                	if (id >= high_icon_base) {
                		id -= high_icon_base;
                        ((ListPreference) pref).setDialogIcon(loadDrawable(settings, high_icons[id]));
                	}
                	else {
                        ((ListPreference) pref).setDialogIcon(loadDrawable(settings, low_icons[id]));
                	}
                }
                pref.setOnPreferenceChangeListener(new IconPreferenceListener(this, pref, 5));
            	
            	// change title based on display icon setting
            	if (WidgetHelper.getWidgetGaugeCenter2(settings, widgetId) != -1) {
            		pref.setTitle(R.string.display_icon);
            	}
            	else {
            		pref.setTitle(R.string.prefs_title_widget_icon_top);
            	}
            }
            
            // IOL icon bottom
            pref = preferenceScreen.findPreference(getResources().getText(R.string.PREFSKEY_SINGLE_WIDGET_ICON_BOTTOM));
            if (pref != null) {
                int id = WidgetHelper.getSingleIconBottom(settings, widgetId);
                if (id != -1) {
                	if (id >= high_icon_base) {
                		id -= high_icon_base;
                        ((ListPreference) pref).setDialogIcon(loadDrawable(settings, high_icons[id]));
                	}
                	else {
                        ((ListPreference) pref).setDialogIcon(loadDrawable(settings, low_icons[id]));
                	}
                }
                pref.setOnPreferenceChangeListener(new IconPreferenceListener(this, pref, 6));
                
            	// show or hide
            	pref.setVisible(WidgetHelper.getWidgetGaugeCenter2(settings, widgetId) == -1);
            }
            
            // gauge size
            pref = (lib3c_seek_bar_preference) preferenceScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_GAUGE_SIZE));
            if (pref != null) {
            	pref.setOnPreferenceChangeListener(new WidgetLookChangeListener(this, 9));
            }
            pref = (lib3c_seek_bar_preference) preferenceScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_EMPTY_GAUGE_SIZE));
            if (pref != null) {
            	pref.setOnPreferenceChangeListener(new WidgetLookChangeListener(this, 1));
            }
        }
        else if (info != null && (info.initialLayout == R.layout.pmw_widget_1x1_s3 ||
                   info.initialLayout == R.layout.pmw_widget_2x1_ds_s3 ||
                   info.initialLayout == R.layout.at_widget_graph
        		)) {
	        // The two pmw scaled layouts and the graph layout share this resource. The layout
	        // checks that follow decide which keys get listeners and which are passed to
	        // registerPreference.
	        setPreferencesFromResource(R.xml.at_hcs_widget_appearance, key);
    
	        // Get the preference group.
	        PreferenceGroup preferenceScreen = getPreferenceScreen();
	
	        // GFX options
	        settings.unregisterPreference(R.string.PREFSKEY_WIDGET_GFX_TYPE);
	        settings.unregisterPreference(R.string.PREFSKEY_WIDGET_GFX_LEGEND);
	        settings.unregisterPreference(R.string.PREFSKEY_WIDGET_GFX_GRID);
	        // All three GFX keys are unregistered first. Only the graph layout then attaches
	        // listeners (2, 3, 4); the other two layouts hand the preferences to
	        // registerPreference instead, even when a lookup returned null.
	        Preference gfx_type_pref = (ListPreference) preferenceScreen.findPreference(getString(R.string.PREFSKEY_WIDGET_GFX_TYPE));
	        Preference gfx_legend_pref = preferenceScreen.findPreference(getString(R.string.PREFSKEY_WIDGET_GFX_LEGEND));
	        Preference gfx_gird_pref = preferenceScreen.findPreference(getString(R.string.PREFSKEY_WIDGET_GFX_GRID));
			if (info.initialLayout == R.layout.at_widget_graph) {
			    if (gfx_type_pref != null) gfx_type_pref.setOnPreferenceChangeListener(new WidgetLookChangeListener(this, 2));
			    if (gfx_legend_pref != null) gfx_legend_pref.setOnPreferenceChangeListener(new WidgetLookChangeListener(this, 3));
			    if (gfx_gird_pref != null) gfx_gird_pref.setOnPreferenceChangeListener(new WidgetLookChangeListener(this, 4));
			} else {
	            settings.registerPreference(preferenceScreen, R.string.PREFSKEY_WIDGET_GFX_TYPE, gfx_type_pref);
	            settings.registerPreference(preferenceScreen, R.string.PREFSKEY_WIDGET_GFX_LEGEND, gfx_legend_pref);
	            settings.registerPreference(preferenceScreen, R.string.PREFSKEY_WIDGET_GFX_GRID, gfx_gird_pref);
			}
	
	        // IOL icon top
	        settings.unregisterPreference(R.string.PREFSKEY_WIDGET_ICON_TOP);
	        pref = preferenceScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_ICON_TOP));
			// The top icon gets its dialog icon and listener only for the dual 2x1 and graph
			// layouts. The 1x1 scaled layout goes to registerPreference instead.
			if (info.initialLayout == R.layout.pmw_widget_2x1_ds_s3 ||
					info.initialLayout == R.layout.at_widget_graph) {
	            int id = WidgetHelper.getWidgetIconTop(settings, widgetId);
	            if (id != -1 && pref != null) {
	                if (id >= high_icon_base) {
	                    id -= high_icon_base;
	                    ((ListPreference) pref).setDialogIcon(loadDrawable(settings, high_icons[id]));
	                }
	                else {
	                    ((ListPreference) pref).setDialogIcon(loadDrawable(settings, low_icons[id]));
	                }
	            }
		        // The listener is attached even when the stored id is -1 and no dialog icon was
		        // set.
		        if (pref != null) {
		            pref.setOnPreferenceChangeListener(new IconPreferenceListener(this, pref, 0));
		        }
			}
			else
			{
	            settings.registerPreference(preferenceScreen, R.string.PREFSKEY_WIDGET_ICON_TOP, pref);
			}

	        // IOL icon bottom
	        pref = preferenceScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_ICON));
	        // The bottom icon is configured for all three layouts in this branch, using the same
	        // 128-based decoding as the top icon.
	        if (pref != null) {
	            int id = WidgetHelper.getWidgetIcon(settings, widgetId);
	            if (id != -1) {
	                if (id >= high_icon_base) {
	                    id -= high_icon_base;
	                    ((ListPreference) pref).setDialogIcon(loadDrawable(settings, high_icons[id]));
	                }
	                else {
	                    ((ListPreference) pref).setDialogIcon(loadDrawable(settings, low_icons[id]));
	                }
	            }
	            pref.setOnPreferenceChangeListener(new IconPreferenceListener(this, pref, 1));
	        }

	        // scale
            settings.unregisterPreference(R.string.PREFSKEY_WIDGET_SCALE);
	        pref = preferenceScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_SCALE));
			// Scale gets a listener only for the two pmw layouts. The graph layout passes it to
			// registerPreference.
			if (info.initialLayout == R.layout.pmw_widget_1x1_s3 ||
					info.initialLayout == R.layout.pmw_widget_2x1_ds_s3) {
				if (pref != null) {
					pref.setOnPreferenceChangeListener(new WidgetLookChangeListener(this, 5));
				}
			}
			else
			{
	            settings.registerPreference(preferenceScreen, R.string.PREFSKEY_WIDGET_SCALE, pref);
			}

            // Label options
            settings.unregisterPreference(R.string.PREFSKEY_WIDGET_LABEL_TEXT);
            // In this branch the label text, font size and colours keys are unregistered and never
            // registered again.
            settings.unregisterPreference(R.string.PREFSKEY_WIDGET_FONT_SIZE);
            settings.unregisterPreference(R.string.PREFSKEY_WIDGET_COLORS);
        }
        // all widgets
        PreferenceGroup preferenceScreen = getPreferenceScreen();
        // This block covers every layout but is skipped when neither branch loaded a resource. The
        // top and bottom padding listeners get numbers 6 and 7.
        if (preferenceScreen != null) {
            // padding top
            pref = preferenceScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_PADDING_TOP));
            if (pref != null) {
                pref.setOnPreferenceChangeListener(new WidgetLookChangeListener(this, 6));
            }
            pref = preferenceScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_PADDING_BOTTOM));
            if (pref != null) {
                pref.setOnPreferenceChangeListener(new WidgetLookChangeListener(this, 7));
            }
        }
	}
}
