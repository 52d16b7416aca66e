/*
 * Groups the int identifiers of array resources as public static final constants. Because each is
 * a compile-time constant, javac copies the number into every class that reads it, so changing a
 * value here only takes effect in callers that are recompiled. No two constants share a value:
 * together the 77 fields fill every integer from 2130903040 to 2130903116 with no gaps. Most
 * entries/values pairs sit on adjacent numbers with the entries array first, as with
 * data_location_entries at 2130903047 and data_location_values at 2130903048.
 */
package app.battery;

public final class ArrayResourceIds {
    public static final int array_condition_plug = 2130903041;
    public static final int array_conditions = 2130903042;
    public static final int array_conditions_no_app = 2130903043;
    /**
     * Declared out of numeric order; its value is the lowest in the class, one below
     * array_condition_plug.
     */
    public static final int array_align = 2130903040;
    /**
     * These three are also out of source order: array_position is 2130903044 and array_style is
     * 2130903045, both below array_style_no_anim at 2130903046.
     */
    public static final int array_style_no_anim = 2130903046;
    public static final int array_position = 2130903044;
    public static final int array_style = 2130903045;
    /**
     * From here to the end, each field's value is exactly one more than the one above it.
     */
    public static final int data_location_entries = 2130903047;
    public static final int data_location_values = 2130903048;
    public static final int event_descriptions = 2130903049;
    public static final int event_names = 2130903050;
    public static final int icon_theme_entries = 2130903051;
    public static final int icon_theme_values = 2130903052;
    public static final int marker_details_filter = 2130903053;
    public static final int marker_types = 2130903054;
    public static final int marker_types_filter = 2130903055;
    public static final int material_calendar_day_abbreviations_array = 2130903056;
    public static final int material_calendar_months_array = 2130903057;
    public static final int notif_shortcut_theme_entries = 2130903058;
    public static final int profile_network_delay = 2130903059;
    public static final int profile_network_delay_values = 2130903060;
    public static final int settings_button_entries = 2130903061;
    public static final int settings_button_values = 2130903062;
    public static final int settings_charge_methods = 2130903063;
    public static final int settings_charge_methods_values = 2130903064;
    public static final int settings_font_size_entries = 2130903065;
    public static final int settings_font_size_values = 2130903066;
    public static final int settings_gfx_type_entries = 2130903067;
    public static final int settings_gfx_type_values = 2130903068;
    public static final int settings_label_entries = 2130903069;
    public static final int settings_label_values = 2130903070;
    public static final int settings_language_entries = 2130903071;
    public static final int settings_language_values = 2130903072;
    public static final int settings_mA_estimates_entries = 2130903073;
    public static final int settings_mA_estimates_values = 2130903074;
    public static final int settings_mA_monitoring_entries = 2130903075;
    public static final int settings_mA_monitoring_values = 2130903076;
    public static final int settings_mA_support_entries = 2130903077;
    public static final int settings_mA_support_values = 2130903078;
    /**
     * In this group the values arrays come first numerically: both values arrays, 2130903079 and
     * 2130903080, precede the two rate-name arrays, 2130903081 and 2130903082, which is the
     * reverse of the entries-then-values order used elsewhere.
     */
    public static final int settings_notif_refresh_rate_standby_values = 2130903079;
    public static final int settings_notif_refresh_rate_values = 2130903080;
    public static final int settings_notif_refresh_rates = 2130903081;
    public static final int settings_notif_refresh_rates_standby = 2130903082;
    public static final int settings_notification_text_entries = 2130903083;
    public static final int settings_notification_text_values = 2130903084;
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
    /**
     * As with the notification rates, the values array sits one below its matching rates array;
     * the same holds for the widget refresh rates at 2130903099 and 2130903100.
     */
    public static final int settings_widget_gfx_refresh_rate_values = 2130903095;
    public static final int settings_widget_gfx_refresh_rates = 2130903096;
    public static final int settings_widget_icon_entries = 2130903097;
    public static final int settings_widget_icon_values = 2130903098;
    public static final int settings_widget_refresh_rate_values = 2130903099;
    public static final int settings_widget_refresh_rates = 2130903100;
    public static final int share_widget_settings = 2130903101;
    public static final int shortcut_theme_entries = 2130903102;
    public static final int stats_types_entries = 2130903103;
    public static final int stats_types_entries_usage = 2130903104;
    public static final int stats_types_entries_usage_full = 2130903105;
    public static final int theme_entries = 2130903106;
    public static final int theme_values = 2130903107;
    public static final int usage_types_entries = 2130903108;
    public static final int versions_array = 2130903109;
    public static final int widget_font_size_entries = 2130903110;
    public static final int widget_font_size_values = 2130903111;
    /**
     * Four entries arrays, numbered 2130903112 to 2130903115, come before a single values array at
     * 2130903116, the highest value in the class.
     */
    public static final int widget_single_quality_entries = 2130903112;
    public static final int widget_single_quality_entries_2 = 2130903113;
    public static final int widget_single_quality_entries_4 = 2130903114;
    public static final int widget_single_quality_entries_6 = 2130903115;
    public static final int widget_single_quality_values = 2130903116;
}
