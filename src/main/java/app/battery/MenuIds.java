/*
 * Holds named int constants, each a fixed id. Taken in declaration order, the values rise by one
 * with no gaps or repeats.
 */
package app.battery;

public final class MenuIds {
    public static final int at_icon_pack_menu = 2131558400;
    public static final int at_menu = 2131558401;
    public static final int at_menu_filter = 2131558402;
    public static final int at_menu_light = 2131558403;
    public static final int at_menu_nav_bar_item = 2131558404;
    public static final int at_menu_on_boot = 2131558405;
    public static final int at_menu_reboot = 2131558406;
    public static final int at_menu_reset = 2131558407;
    public static final int at_menu_tabs = 2131558408;
    public static final int at_menu_translate = 2131558409;
    /**
     * Blank finals like this one are assigned in the static block below, and Java requires each to
     * be assigned exactly once before the class is used.
     */
    public static final int at_new_item;
    public static final int at_process_menu = 2131558411;
    public static final int at_profile_stat_context;
    public static final int at_status_settings;
    public static final int at_watch_context;
    public static final int bmw_menu;
    public static final int bmw_menu_graphs;
    public static final int bmw_menu_history;
    public static final int calibration;
    public static final int menu_delete;
    public static final int menu_play_choice = 2131558420;
    public static final int menu_share_play = 2131558421;

    static {
        // These assignments run in a different order from the declarations, but each value still
        // matches its field's place in the sequence; for example, at_new_item is 2131558410,
        // between at_menu_translate and at_process_menu.
        at_profile_stat_context = 2131558412;
        at_watch_context = 2131558414;
        at_status_settings = 2131558413;
        at_new_item = 2131558410;
        bmw_menu = 2131558415;
        bmw_menu_history = 2131558417;
        bmw_menu_graphs = 2131558416;
        calibration = 2131558418;
        menu_delete = 2131558419;
    }
}
