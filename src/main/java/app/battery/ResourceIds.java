/*
 * Holds named int constants and nothing else; no code here reads or changes them.
 */
package app.battery;

@SuppressWarnings("unused")
public final class ResourceIds {

    /**
     * Each static final int with a constant initializer is a compile-time constant, so javac
     * copies the value into every class that reads it; after changing a value here, recompile all
     * users or they keep the old number.
     */
    public static final int prefs_font_size_default = 2131755580;
    public static final int prefs_default_battery_monitoring = 2131755571;

    /**
     * Declaration order does not follow value order, e.g. PREFSKEY_BACKUP_LOCATION is listed
     * before PREFSKEY_BACKUP_ID although its value is one higher.
     */
    public static final int PREFSKEY_BACKUP_LOCATION = 2131755016;
    public static final int PREFSKEY_KERNEL_COLOR = 2131755040;
    public static final int PREFSKEY_SYSTEM_COLOR = 2131755082;
    public static final int PREFSKEY_APP_COLORS = 2131755013;
    public static final int PREFSKEY_APP_DATA = 2131755014;
    public static final int PREFSKEY_LANGUAGE = 2131755041;
    public static final int PREFSKEY_LANGUAGE_HELP = 2131755042;
    public static final int PREFSKEY_BATT_MONITORING = 2131755018;
    public static final int PREFSKEY_USER_COLOR = 2131755093;
    public static final int PREFSKEY_USAGE_COLOR = 2131755091;
    public static final int PREFSKEY_BACKUP_ID = 2131755015;

    public static final int PREFSKEY_FONT_SIZE = 2131755031;
    public static final int PREFSKEY_ESTIMATES_DURATION = 2131755029;
    public static final int PREFSKEY_ICON_THEME = 2131755038;
    public static final int PREFSKEY_LIGHT_THEME = 2131755043;
    public static final int PREFSKEY_NOTIFICATION_SHORTCUT = 2131755065;
    public static final int PREFSKEY_NOTIF_HIDDEN = 2131755068;
    public static final int PREFSKEY_TAB_FONT_SIZE = 2131755083;
    public static final int PREFSKEY_TAB_STYLE = 2131755084;
    public static final int PREFSKEY_NOTIF_SETTINGS = 2131755070;
    public static final int PREFSKEY_TEMPERATURE = 2131755085;
    public static final int PREFSKEY_LOG_ERROR_COLOR = 2131755049;
    public static final int PREFSKEY_LOG_WARN_COLOR = 2131755051;
    public static final int PREFSKEY_LOG_DEBUG_COLOR = 2131755048;
    public static final int PREFSKEY_LOG_INFO_COLOR = 2131755050;
    public static final int PREFSKEY_SECONDARY_BACKUP_LOCATION = 2131755076;
    public static final int app_name = 2131755199;
    public static final int text_install = 2131756099;
    public static final int status_bar_notification_info_overflow = 2131755857;
    public static final int text_analyzing_prepare = 2131755916;
    public static final int text_analyzing_content = 2131755915;
    public static final int text_graphics = 2131756078;
    public static final int text_system = 2131756335;
    public static final int text_jours = 2131756106;
    /**
     * drop_box_api_key and key_validation are int values like every other constant here; neither
     * holds any key text itself.
     */
    public static final int drop_box_api_key = 2131755280;
    public static final int key_validation = 2131755356;
    public static final int text_audio = 2131755935;

    /**
     * The uid_name_ constants run from adb to vpn in alphabetical order, each value exactly one
     * above the previous, so adding one in the middle would break that pattern.
     */
    public static final int uid_name_adb = 2131756403;
    public static final int uid_name_android_os = 2131756404;
    public static final int uid_name_bin = 2131756405;
    public static final int uid_name_bluetooth = 2131756406;
    public static final int uid_name_cache = 2131756407;
    public static final int uid_name_camera = 2131756408;
    public static final int uid_name_compass = 2131756409;
    public static final int uid_name_daemon = 2131756410;
    public static final int uid_name_dhcp = 2131756411;
    public static final int uid_name_diagnostic = 2131756412;
    public static final int uid_name_dns = 2131756413;
    public static final int uid_name_drm = 2131756414;
    public static final int uid_name_extmedia = 2131756415;
    public static final int uid_name_extr = 2131756416;
    public static final int uid_name_extrw = 2131756417;
    public static final int uid_name_gps = 2131756418;
    public static final int uid_name_input = 2131756419;
    public static final int uid_name_kernel = 2131756420;
    public static final int uid_name_keystore = 2131756421;
    public static final int uid_name_log = 2131756422;
    public static final int uid_name_media = 2131756423;
    public static final int uid_name_mount = 2131756424;
    public static final int uid_name_mtp = 2131756425;
    public static final int uid_name_nfc = 2131756426;
    public static final int uid_name_root = 2131756427;
    public static final int uid_name_shell = 2131756428;
    public static final int uid_name_telephony = 2131756429;
    public static final int uid_name_usb = 2131756430;
    public static final int uid_name_vpn = 2131756431;
}
