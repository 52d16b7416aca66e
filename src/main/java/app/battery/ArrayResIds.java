/*
 * Integer identifiers for array resources, kept as named compile-time constants so other code can
 * refer to each array by name instead of by number.
 */
package app.battery;

/**
 * The unused suppression stops warnings for constants that nothing refers to; static final int
 * fields are inlined into the classes that use them, so changing a value here only takes effect
 * once those classes are recompiled.
 */
@SuppressWarnings({"ConstantConditions", "unused"})
public final class ArrayResIds {

	// The values are not consecutive: array_position is four above array_align, and later gaps
	// follow, so no identifier can be worked out by adding an offset to another.
	public static final int array_align = 2130903040;
	public static final int array_position = 2130903044;
	public static final int array_style = 2130903045;
	public static final int array_style_no_anim = 2130903046;
	// Most constants come in name pairs, one ending in _entries and one in _values, listed next to
	// each other.
	public static final int data_location_entries = 2130903047;
	public static final int data_location_values = 2130903048;
	public static final int event_descriptions = 2130903049;
	public static final int event_names = 2130903050;
	public static final int icon_theme_entries = 2130903051;
	public static final int icon_theme_values = 2130903052;
	public static final int material_calendar_day_abbreviations_array = 2130903056;
	public static final int material_calendar_months_array = 2130903057;
	// Not every list has a partner: notif_shortcut_theme_entries and shortcut_theme_entries have
	// no matching _values constant here.
	public static final int notif_shortcut_theme_entries = 2130903058;
	public static final int profile_network_delay = 2130903059;
	public static final int profile_network_delay_values = 2130903060;
	public static final int settings_button_entries = 2130903061;
	public static final int settings_button_values = 2130903062;
	public static final int settings_font_size_entries = 2130903065;
	public static final int settings_font_size_values = 2130903066;
	public static final int settings_gfx_type_entries = 2130903067;
	public static final int settings_gfx_type_values = 2130903068;
	public static final int settings_label_entries = 2130903069;
	public static final int settings_label_values = 2130903070;
	public static final int settings_language_entries = 2130903071;
	public static final int settings_language_values = 2130903072;
	// The refresh-rate pairs are named differently, with _values followed by a plural name ending
	// in _rates rather than _entries.
	public static final int settings_notif_refresh_rate_values = 2130903080;
	public static final int settings_notif_refresh_rates = 2130903081;
	public static final int settings_scale_entries = 2130903085;
	public static final int settings_scale_values = 2130903086;
	public static final int settings_tab_font_size_entries = 2130903087;
	public static final int settings_tab_font_size_values = 2130903088;
	public static final int settings_tab_styles_entries = 2130903089;
	public static final int settings_tab_styles_values = 2130903090;
	public static final int settings_temperature_entries = 2130903091;
	public static final int settings_temperature_values = 2130903092;
	public static final int settings_widget_bg_entries = 2130903093;
	public static final int settings_widget_bg_values = 2130903094;
	public static final int settings_widget_gfx_refresh_rate_values = 2130903095;
	public static final int settings_widget_gfx_refresh_rates = 2130903096;
	public static final int settings_widget_icon_entries = 2130903097;
	public static final int settings_widget_icon_values = 2130903098;
	public static final int settings_widget_refresh_rate_values = 2130903099;
	public static final int settings_widget_refresh_rates = 2130903100;
	public static final int share_widget_settings = 2130903101;
	public static final int shortcut_theme_entries = 2130903102;
	public static final int theme_entries = 2130903106;
	public static final int theme_values = 2130903107;
	public static final int versions_array = 2130903109;
	public static final int widget_font_size_entries = 2130903110;
	public static final int widget_font_size_values = 2130903111;
	// The widget_single_quality_entries variants with suffixes _2, _4 and _6 all share the single
	// widget_single_quality_values constant.
	public static final int widget_single_quality_entries = 2130903112;
	public static final int widget_single_quality_entries_2 = 2130903113;
	public static final int widget_single_quality_entries_4 = 2130903114;
	public static final int widget_single_quality_entries_6 = 2130903115;
	public static final int widget_single_quality_values = 2130903116;
}
