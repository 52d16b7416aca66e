/*
 * Holds one int constant per named view or menu entry, each a positive literal that fits in an
 * int, with no methods and no mutable state, so no call order applies and readers simply name a
 * field. The constants are declared in character-code order of their names, and across the whole
 * list each value is larger than the one above it, so no two names share a value. Because every
 * field is a compile-time constant, the Java compiler copies its value into each class that reads
 * it, so a changed value reaches a caller only after that caller is recompiled.
 */
package app.battery;

/** Resource ids of views used in layouts and menus. */
public final class ViewIds {
    /**
     * Uppercase letters sort before lowercase ones in character-code order, so the eight uppercase
     * names from BOTTOM_END to TOP_START come ahead of every lowercase name. Their values rise in
     * that same order, from 2131296257 here up to 2131296269 for TOP_START. The lowercase list
     * then starts one above that, at 2131296270.
     */
    public static final int BOTTOM_END = 2131296257;
    /**
     * Exactly one above BOTTOM_END, yet the next constant, NO_DEBUG, is four above this one
     * (2131296258 to 2131296262). Neighbouring names are therefore not always one apart, so code
     * must not compute one id by adding a fixed offset to another.
     */
    public static final int BOTTOM_START = 2131296258;
    public static final int NO_DEBUG = 2131296262;
    public static final int SHOW_ALL = 2131296264;
    /**
     * SHOW_ALL, SHOW_PATH and SHOW_PROGRESS run 2131296264, 2131296265, 2131296266. Each is one
     * above the last only because no other declared name sorts between them.
     */
    public static final int SHOW_PATH = 2131296265;
    public static final int SHOW_PROGRESS = 2131296266;
    public static final int TOP_END = 2131296268;
    public static final int TOP_START = 2131296269;
    /**
     * First lowercase name, one above TOP_START (2131296269 to 2131296270). From here to the end
     * the names stay in character-code order, so an underscore or a digit decides where a name
     * lands.
     */
    public static final int abbreviationsBar = 2131296270;
    public static final int accelerate = 2131296271;
    public static final int accessibility_action_clickable_span = 2131296272;
    /**
     * The thirty-two numbered constants _0 to _31 are sorted as text, not as numbers, so _10 to
     * _19 sit between _1 and _2. The suffix therefore does not map onto value minus a base. _0 is
     * 2131296273 and _1 is 2131296274, but _2 is 2131296285 and _10 is 2131296275. A lookup from
     * an index to one of these ids has to list each constant by name.
     */
    public static final int accessibility_custom_action_0 = 2131296273;
    public static final int accessibility_custom_action_1 = 2131296274;
    public static final int accessibility_custom_action_10 = 2131296275;
    public static final int accessibility_custom_action_11 = 2131296276;
    public static final int accessibility_custom_action_12 = 2131296277;
    public static final int accessibility_custom_action_13 = 2131296278;
    public static final int accessibility_custom_action_14 = 2131296279;
    public static final int accessibility_custom_action_15 = 2131296280;
    public static final int accessibility_custom_action_16 = 2131296281;
    public static final int accessibility_custom_action_17 = 2131296282;
    public static final int accessibility_custom_action_18 = 2131296283;
    public static final int accessibility_custom_action_19 = 2131296284;
    /**
     * Eleven above _1 (2131296274 to 2131296285), because the ten constants _10 through _19 take
     * the values in between. The same pattern puts _20 through _29 between this one and _3.
     */
    public static final int accessibility_custom_action_2 = 2131296285;
    public static final int accessibility_custom_action_20 = 2131296286;
    public static final int accessibility_custom_action_21 = 2131296287;
    public static final int accessibility_custom_action_22 = 2131296288;
    public static final int accessibility_custom_action_23 = 2131296289;
    public static final int accessibility_custom_action_24 = 2131296290;
    public static final int accessibility_custom_action_25 = 2131296291;
    public static final int accessibility_custom_action_26 = 2131296292;
    public static final int accessibility_custom_action_27 = 2131296293;
    public static final int accessibility_custom_action_28 = 2131296294;
    public static final int accessibility_custom_action_29 = 2131296295;
    /**
     * _3 is 2131296296, and _30 and _31 follow at 2131296297 and 2131296298. That leaves _4 three
     * above _3 instead of one.
     */
    public static final int accessibility_custom_action_3 = 2131296296;
    public static final int accessibility_custom_action_30 = 2131296297;
    public static final int accessibility_custom_action_31 = 2131296298;
    public static final int accessibility_custom_action_4 = 2131296299;
    public static final int accessibility_custom_action_5 = 2131296300;
    public static final int accessibility_custom_action_6 = 2131296301;
    public static final int accessibility_custom_action_7 = 2131296302;
    public static final int accessibility_custom_action_8 = 2131296303;
    public static final int accessibility_custom_action_9 = 2131296304;
    /**
     * The seven action_bar names run on consecutive values from 2131296305 to 2131296311. Each
     * differs from the next only after the shared prefix, and no other name sorts among them.
     */
    public static final int action_bar = 2131296305;
    public static final int action_bar_activity_content = 2131296306;
    public static final int action_bar_container = 2131296307;
    public static final int action_bar_root = 2131296308;
    public static final int action_bar_spinner = 2131296309;
    public static final int action_bar_subtitle = 2131296310;
    public static final int action_bar_title = 2131296311;
    public static final int action_container = 2131296312;
    public static final int action_context_bar = 2131296313;
    public static final int action_divider = 2131296314;
    public static final int action_image = 2131296315;
    public static final int action_menu_divider = 2131296316;
    public static final int action_menu_presenter = 2131296317;
    public static final int action_mode_bar = 2131296318;
    public static final int action_mode_bar_stub = 2131296319;
    public static final int action_mode_close_button = 2131296320;
    public static final int action_text = 2131296321;
    public static final int actions = 2131296322;
    public static final int activity_chooser_view_content = 2131296323;
    /**
     * adView sorts before add because an uppercase V has a lower character code than a lowercase
     * d. That gives 2131296324 here and 2131296325 for add.
     */
    public static final int adView = 2131296324;
    public static final int add = 2131296325;
    public static final int alertTitle = 2131296326;
    public static final int aligned = 2131296327;
    /**
     * Three above aligned (2131296327 to 2131296330), so this is another place where neighbouring
     * constants are not one apart.
     */
    public static final int android_n = 2131296330;
    public static final int animateToEnd = 2131296331;
    public static final int animateToStart = 2131296332;
    public static final int app_icon = 2131296333;
    public static final int asConfigured = 2131296334;
    public static final int async = 2131296335;
    public static final int auto = 2131296336;
    public static final int autoComplete = 2131296337;
    public static final int autoCompleteToEnd = 2131296338;
    public static final int autoCompleteToStart = 2131296339;
    public static final int average_capacity = 2131296340;
    public static final int avg_charge_time = 2131296341;
    public static final int avg_discharge_time = 2131296342;
    /**
     * b_estimate is 2131296343 and barrier is 2131296345. Any code that walks these ids has to
     * read the declared values rather than step through integers.
     */
    public static final int b_estimate = 2131296343;
    public static final int barrier = 2131296345;
    public static final int baseline = 2131296346;
    /**
     * The twenty-two battery_ names from here through battery_volt hold consecutive values from
     * 2131296347 to 2131296368. The order comes from the suffixes, so battery_charged and
     * battery_consumed come right after battery_capacity and are not grouped with related names
     * elsewhere.
     */
    public static final int battery_ac_charge_est = 2131296347;
    public static final int battery_capacity = 2131296348;
    public static final int battery_charged = 2131296349;
    public static final int battery_consumed = 2131296350;
    public static final int battery_delete = 2131296351;
    public static final int battery_discharge_est = 2131296352;
    public static final int battery_edit = 2131296353;
    public static final int battery_for = 2131296354;
    public static final int battery_in_use = 2131296355;
    public static final int battery_level_fill = 2131296356;
    public static final int battery_measured = 2131296357;
    public static final int battery_name = 2131296358;
    public static final int battery_names = 2131296359;
    public static final int battery_originals = 2131296360;
    public static final int battery_percent = 2131296361;
    public static final int battery_precision = 2131296362;
    public static final int battery_pt = 2131296363;
    public static final int battery_since = 2131296364;
    public static final int battery_usb_charge_est = 2131296365;
    public static final int battery_use = 2131296366;
    public static final int battery_used = 2131296367;
    public static final int battery_volt = 2131296368;
    public static final int bidirectional = 2131296370;
    public static final int blocking = 2131296371;
    /**
     * The seventeen bmw_ names through bmw_status_voltage run without a break from 2131296372 to
     * 2131296388. Names ending in a digit sort directly after the same name without one, as with
     * bmw_available and bmw_available2 at 2131296372 and 2131296373, and bmw_graph, bmw_graph1,
     * bmw_graph2 at 2131296380 to 2131296382.
     */
    public static final int bmw_available = 2131296372;
    public static final int bmw_available2 = 2131296373;
    public static final int bmw_available_global = 2131296374;
    public static final int bmw_capacity = 2131296375;
    public static final int bmw_charging_img = 2131296376;
    public static final int bmw_charging_img2 = 2131296377;
    public static final int bmw_consumption = 2131296378;
    public static final int bmw_global_separator = 2131296379;
    public static final int bmw_graph = 2131296380;
    public static final int bmw_graph1 = 2131296381;
    public static final int bmw_graph2 = 2131296382;
    public static final int bmw_graphic_length = 2131296383;
    public static final int bmw_history_headers = 2131296384;
    public static final int bmw_history_text = 2131296385;
    public static final int bmw_status_capacity = 2131296386;
    public static final int bmw_status_temperature = 2131296387;
    public static final int bmw_status_voltage = 2131296388;
    public static final int bottom = 2131296389;
    public static final int bottom_icon = 2131296390;
    public static final int bounce = 2131296391;
    /**
     * Six above bounce (2131296391 to 2131296397). This is the widest jump so far between adjacent
     * declarations.
     */
    public static final int bt_on_for = 2131296397;
    public static final int bt_on_pt = 2131296398;
    /**
     * button, buttonPanel and the button_ names form one run from 2131296399 to 2131296446.
     * buttonPanel sorts second because an uppercase P comes before an underscore in character
     * codes.
     */
    public static final int button = 2131296399;
    public static final int buttonPanel = 2131296400;
    public static final int button_abort = 2131296401;
    public static final int button_cancel = 2131296402;
    public static final int button_change_battery = 2131296403;
    public static final int button_delete = 2131296404;
    public static final int button_details = 2131296405;
    public static final int button_edit_battery = 2131296406;
    public static final int button_favs = 2131296407;
    public static final int button_grant = 2131296408;
    public static final int button_inapp = 2131296409;
    public static final int button_install = 2131296410;
    public static final int button_logcat = 2131296411;
    public static final int button_manage = 2131296412;
    public static final int button_market = 2131296413;
    public static final int button_middle = 2131296414;
    /**
     * button_minus (2131296415) and button_plus (2131296429) are fourteen apart, because the
     * button_n to button_open_sql names fall between them alphabetically. Code must not treat a
     * pair of related controls as neighbouring ids.
     */
    public static final int button_minus = 2131296415;
    public static final int button_net = 2131296416;
    public static final int button_next = 2131296417;
    public static final int button_no = 2131296418;
    public static final int button_no_all = 2131296419;
    public static final int button_ok = 2131296420;
    public static final int button_open = 2131296421;
    public static final int button_open_app = 2131296422;
    public static final int button_open_backup = 2131296423;
    public static final int button_open_data = 2131296424;
    public static final int button_open_ext = 2131296425;
    public static final int button_open_firewall = 2131296426;
    public static final int button_open_log = 2131296427;
    public static final int button_open_sql = 2131296428;
    public static final int button_plus = 2131296429;
    public static final int button_prev = 2131296430;
    public static final int button_rename = 2131296431;
    public static final int button_reset = 2131296432;
    public static final int button_root = 2131296433;
    public static final int button_search = 2131296434;
    public static final int button_settings = 2131296435;
    /**
     * The five tab constants run from 2131296436 to 2131296440, so tab k here equals button_tab_1
     * plus k minus 1. That holds only because all five numbers are single digits and nothing else
     * sorts among them; the accessibility set above shows the rule breaking once two-digit numbers
     * appear.
     */
    public static final int button_tab_1 = 2131296436;
    public static final int button_tab_2 = 2131296437;
    public static final int button_tab_3 = 2131296438;
    public static final int button_tab_4 = 2131296439;
    public static final int button_tab_5 = 2131296440;
    public static final int button_update = 2131296441;
    public static final int button_update_capacity = 2131296442;
    public static final int button_usage = 2131296443;
    public static final int button_wizard = 2131296444;
    /**
     * button_yes is 2131296445 and button_yes_all is 2131296446, one apart. button_no and
     * button_no_all are likewise 2131296418 and 2131296419. This adjacency follows only from their
     * names sorting next to each other.
     */
    public static final int button_yes = 2131296445;
    public static final int button_yes_all = 2131296446;
    public static final int calendarContainer = 2131296448;
    public static final int calendarGridView = 2131296449;
    public static final int calendarHeader = 2131296450;
    public static final int calendarViewPager = 2131296451;
    public static final int cancel_button = 2131296452;
    public static final int cb_backup = 2131296453;
    public static final int cb_browser_check = 2131296454;
    public static final int cb_browser_delete = 2131296455;
    public static final int cb_browser_edit = 2131296456;
    public static final int cb_secure = 2131296457;
    public static final int cb_use_calibration = 2131296458;
    public static final int center = 2131296459;
    public static final int center_value = 2131296461;
    public static final int chain = 2131296463;
    public static final int charger_name = 2131296465;
    public static final int charger_power = 2131296466;
    public static final int charger_volt = 2131296467;
    public static final int checkbox = 2131296468;
    public static final int checked = 2131296469;
    public static final int child_content = 2131296470;
    /**
     * chip, chip1, chip2, chip3 and chip_group run from 2131296471 to 2131296475. Digits have
     * lower character codes than an underscore, so the numbered chips sort before chip_group.
     */
    public static final int chip = 2131296471;
    public static final int chip1 = 2131296472;
    public static final int chip2 = 2131296473;
    public static final int chip3 = 2131296474;
    public static final int chip_group = 2131296475;
    public static final int chronometer = 2131296476;
    public static final int circle_center = 2131296478;
    public static final int circle_chart = 2131296479;
    public static final int circular = 2131296481;
    public static final int classic = 2131296482;
    public static final int clear_audio = 2131296483;
    public static final int clear_text = 2131296484;
    /**
     * The color_ names follow letter order, not channel order. color_blue is 2131296491,
     * color_green is 2131296496 and color_red is 2131296499, with color_alpha at 2131296490 before
     * all three. Code that loops over colour channels cannot rely on these ids rising in red,
     * green, blue order.
     */
    public static final int color = 2131296488;
    public static final int color_a = 2131296489;
    public static final int color_alpha = 2131296490;
    public static final int color_blue = 2131296491;
    public static final int color_cancel = 2131296492;
    public static final int color_charging = 2131296493;
    public static final int color_dialog = 2131296494;
    public static final int color_gradient = 2131296495;
    public static final int color_green = 2131296496;
    public static final int color_middle = 2131296497;
    public static final int color_ok = 2131296498;
    public static final int color_red = 2131296499;
    public static final int color_wheel = 2131296500;
    public static final int confirm_button = 2131296501;
    public static final int container = 2131296502;
    public static final int content = 2131296503;
    public static final int contentPanel = 2131296504;
    public static final int content_frame = 2131296505;
    public static final int content_view = 2131296506;
    public static final int coordinator = 2131296507;
    public static final int cos = 2131296508;
    /**
     * count1 and count2 are one apart, 2131296509 and 2131296510.
     */
    public static final int count1 = 2131296509;
    public static final int count2 = 2131296510;
    public static final int currentDateLabel = 2131296511;
    public static final int custom = 2131296512;
    public static final int customPanel = 2131296513;
    public static final int custom_title = 2131296514;
    public static final int cut = 2131296515;
    public static final int date_picker_actions = 2131296516;
    public static final int dayIcon = 2131296517;
    public static final int dayLabel = 2131296518;
    public static final int dd_align = 2131296519;
    public static final int dd_charger = 2131296520;
    public static final int dd_monitoring_interval = 2131296521;
    public static final int dd_position = 2131296522;
    public static final int dd_profile = 2131296523;
    public static final int dd_sds = 2131296524;
    public static final int dd_style = 2131296525;
    public static final int dd_style_charging = 2131296526;
    public static final int decelerate = 2131296527;
    public static final int decelerateAndComplete = 2131296528;
    public static final int decor_content_parent = 2131296529;
    public static final int default_activity_button = 2131296530;
    public static final int deltaRelative = 2131296531;
    public static final int design_bottom_sheet = 2131296532;
    public static final int design_menu_item_action_area = 2131296533;
    public static final int design_menu_item_action_area_stub = 2131296534;
    public static final int design_menu_item_text = 2131296535;
    public static final int design_navigation_view = 2131296536;
    public static final int dialog_button = 2131296537;
    public static final int disabler = 2131296543;
    public static final int divider = 2131296544;
    /**
     * Sorting as text splits each donate pair. donate_1 is 2131296545, but donate_1_value is
     * 2131296548, because donate_10 and donate_10_value, at 2131296546 and 2131296547, come
     * between them. An amount's value id is therefore not its button id plus one.
     */
    public static final int donate_1 = 2131296545;
    public static final int donate_10 = 2131296546;
    public static final int donate_10_value = 2131296547;
    public static final int donate_1_value = 2131296548;
    public static final int donate_2 = 2131296549;
    public static final int donate_20 = 2131296550;
    public static final int donate_20_value = 2131296551;
    public static final int donate_2_value = 2131296552;
    public static final int donate_5 = 2131296553;
    public static final int donate_5_value = 2131296554;
    /**
     * The six drag constants run 2131296555 to 2131296560 in the order Down, End, Left, Right,
     * Start, Up. That order is alphabetical, so no direction pattern can be read from the values.
     */
    public static final int dragDown = 2131296555;
    public static final int dragEnd = 2131296556;
    public static final int dragLeft = 2131296557;
    public static final int dragRight = 2131296558;
    public static final int dragStart = 2131296559;
    public static final int dragUp = 2131296560;
    public static final int drawer_layout = 2131296561;
    public static final int drop_down_battery = 2131296562;
    public static final int dropdown_menu = 2131296563;
    public static final int easeIn = 2131296564;
    public static final int easeInOut = 2131296565;
    public static final int easeOut = 2131296566;
    public static final int edit = 2131296567;
    public static final int edit_audio = 2131296568;
    public static final int edit_domain = 2131296569;
    public static final int edit_name = 2131296570;
    public static final int edit_password = 2131296571;
    public static final int edit_path = 2131296572;
    public static final int edit_port = 2131296573;
    public static final int edit_query = 2131296574;
    public static final int edit_server = 2131296575;
    public static final int edit_settings = 2131296576;
    public static final int edit_task = 2131296577;
    public static final int edit_type_color = 2131296578;
    public static final int edit_user = 2131296579;
    public static final int elv_backups = 2131296580;
    public static final int elv_estimates = 2131296581;
    /**
     * end is 2131296582 and estimate_color is 2131296585, three above it.
     */
    public static final int end = 2131296582;
    public static final int estimate_color = 2131296585;
    public static final int estimate_data = 2131296586;
    public static final int estimate_data1 = 2131296587;
    public static final int estimate_data2 = 2131296588;
    public static final int estimate_title = 2131296589;
    public static final int expand_activities_button = 2131296591;
    public static final int expanded_menu = 2131296592;
    public static final int fade = 2131296593;
    public static final int fill = 2131296594;
    public static final int filled = 2131296597;
    public static final int fixed = 2131296599;
    public static final int flip = 2131296600;
    public static final int floating = 2131296601;
    public static final int forever = 2131296602;
    public static final int forwardButton = 2131296603;
    /**
     * frameLayout (2131296604) and frame_layout (2131296605) are two separate constants whose
     * names differ only in an underscore and letter case. Swapping one for the other picks a
     * different id.
     */
    public static final int frameLayout = 2131296604;
    public static final int frame_layout = 2131296605;
    public static final int frame_view = 2131296606;
    /**
     * The weekday label ids follow name order, not week order. fridayLabel is 2131296607,
     * mondayLabel 2131296812, saturdayLabel 2131296946, sundayLabel 2131297028, thursdayLabel
     * 2131297076, tuesdayLabel 2131297138 and wednesdayLabel 2131297179. Mapping a day index to a
     * label needs an explicit table.
     */
    public static final int fridayLabel = 2131296607;
    public static final int ghost_view = 2131296608;
    public static final int ghost_view_holder = 2131296609;
    public static final int gone = 2131296610;
    public static final int group_buttons = 2131296613;
    public static final int group_content = 2131296614;
    public static final int group_divider = 2131296615;
    public static final int group_img_left = 2131296616;
    public static final int group_img_right = 2131296617;
    public static final int guideline = 2131296619;
    public static final int gv_list = 2131296620;
    public static final int gv_title = 2131296621;
    public static final int header_title = 2131296622;
    /**
     * Each of high, highest, low, lowest and medium has a _pt, _pth, _time triple on three
     * consecutive values, here 2131296624 to 2131296626. The triples themselves are not ordered by
     * level. high comes before highest, and low at 2131296681 comes after both, with medium last
     * at 2131296737.
     */
    public static final int high_pt = 2131296624;
    public static final int high_pth = 2131296625;
    public static final int high_time = 2131296626;
    public static final int highest_pt = 2131296627;
    public static final int highest_pth = 2131296628;
    public static final int highest_time = 2131296629;
    public static final int history_loading = 2131296630;
    /**
     * home is 2131296631 and honorRequest is 2131296633, two apart.
     */
    public static final int home = 2131296631;
    public static final int honorRequest = 2131296633;
    public static final int horizontal = 2131296634;
    public static final int hsv_table = 2131296635;
    public static final int hv_histogram = 2131296636;
    public static final int icon = 2131296637;
    public static final int icon_group = 2131296638;
    public static final int ignore = 2131296640;
    public static final int ignoreRequest = 2131296641;
    public static final int image = 2131296642;
    public static final int img = 2131296643;
    public static final int imgAdView = 2131296644;
    public static final int incoming = 2131296645;
    public static final int indeterminate = 2131296646;
    public static final int info = 2131296647;
    public static final int info_name = 2131296648;
    public static final int invisible = 2131296649;
    public static final int italic = 2131296650;
    public static final int item_touch_helper_previous_elevation = 2131296651;
    public static final int iv_loading = 2131296652;
    public static final int jumpToEnd = 2131296653;
    public static final int jumpToStart = 2131296654;
    public static final int label = 2131296655;
    public static final int label_bg = 2131296656;
    public static final int labeled = 2131296657;
    /**
     * largeLabel (2131296658) and smallLabel (2131296990) are far apart, because alphabetical
     * order puts hundreds of names between them.
     */
    public static final int largeLabel = 2131296658;
    public static final int layout = 2131296659;
    /**
     * layoutMain and layoutMainNoAds are one apart, 2131296660 and 2131296661, since the second
     * name extends the first.
     */
    public static final int layoutMain = 2131296660;
    public static final int layoutMainNoAds = 2131296661;
    public static final int left = 2131296662;
    public static final int left_drawer = 2131296663;
    public static final int left_level = 2131296664;
    public static final int lh_style_charging = 2131296665;
    public static final int lh_support_request = 2131296666;
    public static final int line1 = 2131296667;
    public static final int line3 = 2131296668;
    public static final int linear = 2131296669;
    public static final int listMode = 2131296670;
    public static final int list_item = 2131296671;
    public static final int ll = 2131296672;
    public static final int ll_alarm = 2131296673;
    public static final int ll_conditions = 2131296674;
    public static final int ll_item = 2131296675;
    public static final int ll_new_item = 2131296676;
    public static final int ll_profile = 2131296677;
    public static final int ll_progress1 = 2131296678;
    public static final int ll_progress2 = 2131296679;
    public static final int ll_tasks = 2131296680;
    public static final int low_pt = 2131296681;
    public static final int low_pth = 2131296682;
    public static final int low_time = 2131296683;
    public static final int lowest_pt = 2131296684;
    public static final int lowest_pth = 2131296685;
    public static final int lowest_time = 2131296686;
    public static final int lv_data = 2131296687;
    public static final int lv_inapps = 2131296688;
    public static final int lv_overlay_lines = 2131296689;
    public static final int lv_stats = 2131296690;
    public static final int lv_watches = 2131296691;
    /**
     * Mixed case matters in ordering. The three mAh_ names, at 2131296692 to 2131296694, sort
     * before mah_to_use at 2131296695 because an uppercase A precedes a lowercase a. They are
     * distinct constants despite the similar spelling.
     */
    public static final int mAh_kernel_provided = 2131296692;
    public static final int mAh_profile_provided = 2131296693;
    public static final int mAh_user_provided = 2131296694;
    public static final int mah_to_use = 2131296695;
    public static final int many_days_picker = 2131296697;
    /**
     * The mark_ names run from mark_charge at 2131296698 to mark_voltage_range at 2131296715.
     * mark_charge_off sorts before mark_charge_on because f precedes n, giving 2131296699 and
     * 2131296700.
     */
    public static final int mark_charge = 2131296698;
    public static final int mark_charge_off = 2131296699;
    public static final int mark_charge_on = 2131296700;
    public static final int mark_date = 2131296701;
    public static final int mark_details = 2131296702;
    public static final int mark_drain = 2131296703;
    public static final int mark_drain_off = 2131296704;
    public static final int mark_drain_on = 2131296705;
    public static final int mark_duration = 2131296706;
    public static final int mark_name = 2131296707;
    public static final int mark_percent_range = 2131296708;
    public static final int mark_time_charge_off = 2131296709;
    public static final int mark_time_charge_on = 2131296710;
    public static final int mark_time_drain_off = 2131296711;
    public static final int mark_time_drain_on = 2131296712;
    public static final int mark_type = 2131296713;
    public static final int mark_type2 = 2131296714;
    public static final int mark_voltage_range = 2131296715;
    public static final int marker_type = 2131296716;
    public static final int masked = 2131296717;
    public static final int material_clock_display = 2131296718;
    public static final int material_clock_face = 2131296719;
    public static final int material_clock_hand = 2131296720;
    public static final int material_clock_period_am_button = 2131296721;
    public static final int material_clock_period_pm_button = 2131296722;
    public static final int material_clock_period_toggle = 2131296723;
    public static final int material_hour_text_input = 2131296724;
    public static final int material_hour_tv = 2131296725;
    public static final int material_label = 2131296726;
    public static final int material_minute_text_input = 2131296727;
    public static final int material_minute_tv = 2131296728;
    public static final int material_textinput_timepicker = 2131296729;
    public static final int material_timepicker_cancel_button = 2131296730;
    public static final int material_timepicker_container = 2131296731;
    public static final int material_timepicker_edit_text = 2131296732;
    public static final int material_timepicker_mode_button = 2131296733;
    public static final int material_timepicker_ok_button = 2131296734;
    public static final int material_timepicker_view = 2131296735;
    public static final int material_value_index = 2131296736;
    public static final int medium_pt = 2131296737;
    public static final int medium_pth = 2131296738;
    public static final int medium_time = 2131296739;
    public static final int menu = 2131296740;
    public static final int menu_clear = 2131296741;
    public static final int menu_clone = 2131296742;
    public static final int menu_delete = 2131296743;
    public static final int menu_delete_all = 2131296744;
    public static final int menu_disable = 2131296745;
    public static final int menu_down = 2131296746;
    public static final int menu_download = 2131296747;
    public static final int menu_edit = 2131296748;
    public static final int menu_enable = 2131296749;
    public static final int menu_filter = 2131296750;
    public static final int menu_filter_app = 2131296751;
    public static final int menu_five = 2131296752;
    /**
     * The duration entries are ordered as text, so their values do not rise with the length of
     * time. 12_hours is 2131296753, 24_hours 2131296754, 2_days 2131296755, 2_hours 2131296756,
     * 3_hours 2131296757 and 6_hours 2131296758. Sorting these ids gives no shortest-to-longest
     * order.
     */
    public static final int menu_graph_duration_12_hours = 2131296753;
    public static final int menu_graph_duration_24_hours = 2131296754;
    public static final int menu_graph_duration_2_days = 2131296755;
    public static final int menu_graph_duration_2_hours = 2131296756;
    public static final int menu_graph_duration_3_hours = 2131296757;
    public static final int menu_graph_duration_6_hours = 2131296758;
    public static final int menu_graph_full = 2131296759;
    public static final int menu_graph_minmax = 2131296760;
    public static final int menu_graph_split = 2131296761;
    public static final int menu_graph_view_since_plugged = 2131296762;
    public static final int menu_graph_view_since_unplugged = 2131296763;
    public static final int menu_graph_view_today = 2131296764;
    public static final int menu_graph_view_two_days = 2131296765;
    public static final int menu_help = 2131296766;
    public static final int menu_hide_all_item = 2131296767;
    public static final int menu_hide_current_data = 2131296768;
    public static final int menu_hide_graph_history = 2131296769;
    public static final int menu_hide_item = 2131296770;
    public static final int menu_hide_tab = 2131296771;
    public static final int menu_histo = 2131296772;
    public static final int menu_history_changes = 2131296773;
    public static final int menu_history_full = 2131296774;
    public static final int menu_history_hide = 2131296775;
    public static final int menu_history_show = 2131296776;
    public static final int menu_manage = 2131296777;
    public static final int menu_marker_add = 2131296778;
    public static final int menu_marker_edit = 2131296779;
    public static final int menu_marker_remove = 2131296780;
    public static final int menu_monitoring = 2131296781;
    public static final int menu_new = 2131296782;
    public static final int menu_on_boot = 2131296783;
    /**
     * menu_one is 2131296784, but menu_two (2131296802) is higher than menu_five (2131296752) only
     * by alphabetical chance. The numbers in the names say nothing about the values.
     */
    public static final int menu_one = 2131296784;
    public static final int menu_play = 2131296785;
    public static final int menu_reboot = 2131296786;
    public static final int menu_recorder = 2131296787;
    public static final int menu_remove_data = 2131296788;
    public static final int menu_reset = 2131296789;
    public static final int menu_restore_all_data = 2131296790;
    public static final int menu_search = 2131296791;
    public static final int menu_send = 2131296792;
    public static final int menu_share = 2131296793;
    public static final int menu_show_all_items = 2131296794;
    public static final int menu_show_all_tabs = 2131296795;
    public static final int menu_show_graph = 2131296796;
    public static final int menu_show_history = 2131296797;
    public static final int menu_show_mA = 2131296798;
    public static final int menu_show_percent_hour = 2131296799;
    public static final int menu_stats = 2131296800;
    public static final int menu_test = 2131296801;
    public static final int menu_two = 2131296802;
    public static final int menu_up = 2131296803;
    public static final int menu_usage = 2131296804;
    public static final int menu_use_coded_color = 2131296805;
    public static final int menu_use_theme_color = 2131296806;
    public static final int message = 2131296807;
    public static final int method_list = 2131296808;
    public static final int middle = 2131296809;
    public static final int min_max = 2131296810;
    public static final int mini = 2131296811;
    /**
     * Seven constants hold the weekday labels, and only this one falls in the middle stretch of
     * the list.
     */
    public static final int mondayLabel = 2131296812;
    public static final int month_grid = 2131296813;
    public static final int month_navigation_bar = 2131296814;
    public static final int month_navigation_fragment_toggle = 2131296815;
    public static final int month_navigation_next = 2131296816;
    public static final int month_navigation_previous = 2131296817;
    public static final int month_title = 2131296818;
    public static final int motion_base = 2131296819;
    public static final int move_bar = 2131296820;
    /**
     * The mtrl_ names run without a gap from 2131296821 to 2131296841.
     */
    public static final int mtrl_calendar_day_selector_frame = 2131296821;
    public static final int mtrl_calendar_days_of_week = 2131296822;
    public static final int mtrl_calendar_frame = 2131296823;
    public static final int mtrl_calendar_main_pane = 2131296824;
    public static final int mtrl_calendar_months = 2131296825;
    public static final int mtrl_calendar_selection_frame = 2131296826;
    public static final int mtrl_calendar_text_input_frame = 2131296827;
    public static final int mtrl_calendar_year_selector_frame = 2131296828;
    public static final int mtrl_card_checked_layer_id = 2131296829;
    public static final int mtrl_child_content_container = 2131296830;
    public static final int mtrl_internal_children_alpha_tag = 2131296831;
    public static final int mtrl_motion_snapshot_view = 2131296832;
    public static final int mtrl_picker_fullscreen = 2131296833;
    public static final int mtrl_picker_header = 2131296834;
    public static final int mtrl_picker_header_selection_text = 2131296835;
    public static final int mtrl_picker_header_title_and_selection = 2131296836;
    public static final int mtrl_picker_header_toggle = 2131296837;
    public static final int mtrl_picker_text_input_date = 2131296838;
    public static final int mtrl_picker_text_input_range_end = 2131296839;
    public static final int mtrl_picker_text_input_range_start = 2131296840;
    public static final int mtrl_picker_title_text = 2131296841;
    public static final int multiply = 2131296842;
    public static final int name = 2131296843;
    public static final int navigation_header_container = 2131296844;
    /**
     * negative_button is 2131296846 and positive_button is 2131296891, forty-five apart. A
     * dialog's paired buttons have no arithmetic link.
     */
    public static final int negative_button = 2131296846;
    public static final int none = 2131296849;
    public static final int normal = 2131296850;
    public static final int notification_background = 2131296851;
    public static final int notification_main_column = 2131296852;
    public static final int notification_main_column_container = 2131296853;
    /**
     * off is 2131296854 and on is 2131296856, with ok_cancel sorting between them at 2131296855.
     */
    public static final int off = 2131296854;
    public static final int ok_cancel = 2131296855;
    public static final int on = 2131296856;
    public static final int one_day_picker = 2131296857;
    public static final int online_help = 2131296858;
    public static final int open_app = 2131296859;
    public static final int original = 2131296860;
    public static final int outgoing = 2131296861;
    public static final int outline = 2131296862;
    public static final int package_activated = 2131296863;
    public static final int package_list = 2131296864;
    public static final int packed = 2131296865;
    public static final int pager_title_strip = 2131296866;
    public static final int pager_title_strip_bottom = 2131296867;
    public static final int parallax = 2131296868;
    public static final int parent = 2131296869;
    public static final int parentPanel = 2131296870;
    public static final int parentRelative = 2131296871;
    public static final int parent_matrix = 2131296872;
    public static final int password_toggle = 2131296873;
    public static final int path = 2131296874;
    public static final int pathRelative = 2131296875;
    /**
     * percent, percent1 and percent2 are consecutive at 2131296877 to 2131296879. percent itself
     * is two above pathRelative.
     */
    public static final int percent = 2131296877;
    public static final int percent1 = 2131296878;
    public static final int percent2 = 2131296879;
    public static final int pick_battery = 2131296880;
    public static final int pin = 2131296881;
    /**
     * The seven pmw_ names run from 2131296882 to 2131296888. The icons come first because "icon"
     * sorts before "text".
     */
    public static final int pmw_icon_bottom = 2131296882;
    public static final int pmw_icon_top = 2131296883;
    public static final int pmw_text_bottom_left = 2131296884;
    public static final int pmw_text_bottom_right = 2131296885;
    public static final int pmw_text_center = 2131296886;
    public static final int pmw_text_top_left = 2131296887;
    public static final int pmw_text_top_right = 2131296888;
    public static final int position = 2131296889;
    public static final int positive_button = 2131296891;
    public static final int postLayout = 2131296892;
    public static final int previousButton = 2131296893;
    public static final int price_inapp = 2131296894;
    public static final int process_bmp = 2131296895;
    public static final int process_count = 2131296896;
    public static final int process_memory = 2131296897;
    public static final int process_monitor = 2131296898;
    public static final int progress1 = 2131296899;
    public static final int progress2 = 2131296900;
    public static final int progress_circular = 2131296901;
    public static final int progress_horizontal = 2131296902;
    public static final int progress_indicator = 2131296903;
    public static final int progress_indicator_text = 2131296904;
    public static final int pullToRefresh = 2131296905;
    public static final int radio = 2131296906;
    /**
     * range_max_mv (2131296907) comes one below range_min_mv (2131296908) because a precedes i.
     * The lower id is the maximum here.
     */
    public static final int range_max_mv = 2131296907;
    public static final int range_min_mv = 2131296908;
    public static final int range_picker = 2131296909;
    public static final int rb = 2131296911;
    public static final int rb_mAh_kernel = 2131296912;
    public static final int rb_mAh_profile = 2131296913;
    public static final int realtabcontent = 2131296914;
    public static final int rectangles = 2131296915;
    public static final int remove = 2131296916;
    public static final int reverseSawtooth = 2131296917;
    public static final int rg_files = 2131296918;
    public static final int right = 2131296919;
    public static final int right_icon = 2131296920;
    public static final int right_level = 2131296921;
    public static final int right_side = 2131296922;
    public static final int rounded = 2131296924;
    public static final int row_domain = 2131296925;
    public static final int row_index_key = 2131296926;
    public static final int row_password = 2131296927;
    public static final int row_phone = 2131296928;
    public static final int row_port = 2131296929;
    public static final int row_profile = 2131296930;
    public static final int row_server = 2131296931;
    public static final int row_task = 2131296932;
    public static final int row_user = 2131296933;
    public static final int s_changes = 2131296934;
    public static final int s_graph_color = 2131296935;
    public static final int s_graph_split = 2131296936;
    public static final int s_graphics = 2131296937;
    public static final int s_history = 2131296938;
    public static final int s_led = 2131296939;
    public static final int s_notification = 2131296940;
    public static final int s_record = 2131296941;
    public static final int s_repeat = 2131296942;
    public static final int s_show_mA = 2131296943;
    public static final int s_theme = 2131296944;
    public static final int s_vibrate = 2131296945;
    public static final int saturdayLabel = 2131296946;
    public static final int save_non_transition_alpha = 2131296947;
    public static final int save_overlay_view = 2131296948;
    public static final int sawtooth = 2131296949;
    public static final int scale = 2131296950;
    public static final int screen = 2131296951;
    public static final int screen_on_for = 2131296952;
    public static final int screen_on_pt = 2131296953;
    public static final int screen_separator = 2131296954;
    /**
     * Five progress ids run high, highest, low, lowest, medium on consecutive values from
     * 2131296955 to 2131296959. Code that fills them from a low-to-high series has to pick each by
     * name.
     */
    public static final int screen_stat_progress_high = 2131296955;
    public static final int screen_stat_progress_highest = 2131296956;
    public static final int screen_stat_progress_low = 2131296957;
    public static final int screen_stat_progress_lowest = 2131296958;
    public static final int screen_stat_progress_medium = 2131296959;
    public static final int scrollIndicatorDown = 2131296961;
    public static final int scrollIndicatorUp = 2131296962;
    public static final int scrollView = 2131296963;
    public static final int scrollable = 2131296964;
    public static final int search_badge = 2131296965;
    public static final int search_bar = 2131296966;
    public static final int search_button = 2131296967;
    public static final int search_close_btn = 2131296968;
    public static final int search_edit_frame = 2131296969;
    public static final int search_go_btn = 2131296970;
    public static final int search_mag_icon = 2131296971;
    public static final int search_plate = 2131296972;
    public static final int search_src_text = 2131296973;
    public static final int search_voice_btn = 2131296974;
    public static final int select_dialog_listview = 2131296975;
    public static final int selected = 2131296976;
    public static final int selection_type = 2131296977;
    public static final int sep = 2131296978;
    public static final int settings = 2131296979;
    public static final int shape_color = 2131296980;
    public static final int shortcut = 2131296981;
    /**
     * sin is 2131296987 while cos is 2131296508. Related names sit where their spelling puts them.
     */
    public static final int sin = 2131296987;
    public static final int slide = 2131296989;
    public static final int smallLabel = 2131296990;
    public static final int snackbar_action = 2131296991;
    public static final int snackbar_text = 2131296992;
    public static final int sp_type = 2131296995;
    public static final int spacer = 2131296996;
    public static final int spinner = 2131296997;
    public static final int spline = 2131296998;
    public static final int split_action_bar = 2131296999;
    public static final int spread = 2131297000;
    public static final int spread_inside = 2131297001;
    public static final int square = 2131297002;
    public static final int src = 2131297003;
    public static final int src_atop = 2131297004;
    public static final int src_in = 2131297005;
    public static final int src_over = 2131297006;
    public static final int standard = 2131297007;
    public static final int start = 2131297008;
    public static final int startHorizontal = 2131297009;
    public static final int startVertical = 2131297010;
    /**
     * stat_row_1 to stat_row_5 hold consecutive values from 2131297011 to 2131297015, and
     * stat_table follows at 2131297016.
     */
    public static final int stat_row_1 = 2131297011;
    public static final int stat_row_2 = 2131297012;
    public static final int stat_row_3 = 2131297013;
    public static final int stat_row_4 = 2131297014;
    public static final int stat_row_5 = 2131297015;
    public static final int stat_table = 2131297016;
    public static final int stat_type = 2131297017;
    public static final int staticLayout = 2131297018;
    public static final int staticPostLayout = 2131297019;
    public static final int stats_button = 2131297020;
    public static final int stats_details = 2131297021;
    public static final int stop = 2131297022;
    public static final int stored_capacity = 2131297023;
    public static final int stretch = 2131297024;
    public static final int submenuarrow = 2131297025;
    public static final int submit_area = 2131297026;
    public static final int summary = 2131297027;
    public static final int sundayLabel = 2131297028;
    public static final int support_view = 2131297029;
    public static final int sv_history = 2131297030;
    public static final int svb_padding = 2131297031;
    public static final int svb_width = 2131297032;
    public static final int switch_header = 2131297033;
    public static final int switch_pref = 2131297034;
    public static final int tabMode = 2131297035;
    public static final int table_results = 2131297036;
    public static final int table_status = 2131297037;
    /**
     * The twelve tag_ names run from 2131297038 to 2131297049, all one apart.
     */
    public static final int tag_accessibility_actions = 2131297038;
    public static final int tag_accessibility_clickable_spans = 2131297039;
    public static final int tag_accessibility_heading = 2131297040;
    public static final int tag_accessibility_pane_title = 2131297041;
    public static final int tag_hue = 2131297042;
    public static final int tag_list_item = 2131297043;
    public static final int tag_position = 2131297044;
    public static final int tag_screen_reader_focusable = 2131297045;
    public static final int tag_state_description = 2131297046;
    public static final int tag_transition_group = 2131297047;
    public static final int tag_unhandled_key_event_manager = 2131297048;
    public static final int tag_unhandled_key_listeners = 2131297049;
    public static final int test_checkbox_android_button_tint = 2131297050;
    public static final int test_checkbox_app_button_tint = 2131297051;
    public static final int test_radiobutton_android_button_tint = 2131297052;
    public static final int test_radiobutton_app_button_tint = 2131297053;
    public static final int tests_button = 2131297054;
    /**
     * text is 2131297055 and text2 is 2131297056. textSpacerNoButtons comes two above text2, at
     * 2131297058.
     */
    public static final int text = 2131297055;
    public static final int text2 = 2131297056;
    public static final int textSpacerNoButtons = 2131297058;
    public static final int textSpacerNoTitle = 2131297059;
    /**
     * text_batt_mA (2131297062) and text_batt_mAh (2131297063) differ by a single letter and by
     * one in value. Each is a separate id.
     */
    public static final int text_batt_mA = 2131297062;
    public static final int text_batt_mAh = 2131297063;
    public static final int text_batt_monitoring = 2131297064;
    public static final int text_batt_monitoring_header = 2131297065;
    public static final int text_input_end_icon = 2131297066;
    public static final int text_input_start_icon = 2131297067;
    public static final int text_lollipop = 2131297068;
    public static final int text_mah_to_use = 2131297069;
    public static final int textinput_counter = 2131297070;
    public static final int textinput_error = 2131297071;
    public static final int textinput_helper_text = 2131297072;
    public static final int textinput_placeholder = 2131297073;
    public static final int textinput_prefix_text = 2131297074;
    public static final int textinput_suffix_text = 2131297075;
    public static final int thursdayLabel = 2131297076;
    public static final int time = 2131297077;
    public static final int time_chart = 2131297078;
    public static final int title = 2131297079;
    public static final int titleDividerNoCustom = 2131297080;
    public static final int title_template = 2131297081;
    public static final int today_button = 2131297082;
    /**
     * toggle_3g comes first among the toggle_ names because a digit sorts before any letter. The
     * run spans 2131297084 to 2131297119.
     */
    public static final int toggle_3g = 2131297084;
    public static final int toggle_apn = 2131297085;
    public static final int toggle_auto_sync = 2131297086;
    public static final int toggle_back = 2131297087;
    public static final int toggle_bt = 2131297088;
    public static final int toggle_bt_ap = 2131297089;
    public static final int toggle_bt_disco = 2131297090;
    public static final int toggle_button = 2131297091;
    public static final int toggle_debug_mode = 2131297092;
    public static final int toggle_debug_wifi = 2131297093;
    public static final int toggle_delete = 2131297094;
    public static final int toggle_flashlight = 2131297095;
    public static final int toggle_gps = 2131297096;
    public static final int toggle_lcd = 2131297097;
    public static final int toggle_loc_wifi = 2131297098;
    public static final int toggle_localization = 2131297099;
    public static final int toggle_name = 2131297100;
    public static final int toggle_nfc = 2131297101;
    public static final int toggle_plane = 2131297102;
    public static final int toggle_reboot = 2131297103;
    /**
     * toggle_reboot_simple (2131297104) and toggle_simple_reboot (2131297109) use the same words
     * in a different order and are different constants.
     */
    public static final int toggle_reboot_simple = 2131297104;
    public static final int toggle_ringer = 2131297105;
    public static final int toggle_rotate = 2131297106;
    public static final int toggle_screen_timeout = 2131297107;
    public static final int toggle_shortcut = 2131297108;
    public static final int toggle_simple_reboot = 2131297109;
    public static final int toggle_stay_awake = 2131297110;
    public static final int toggle_sync = 2131297111;
    public static final int toggle_type = 2131297112;
    public static final int toggle_unknown_sources = 2131297113;
    public static final int toggle_usb_ap = 2131297114;
    public static final int toggle_usb_storage = 2131297115;
    public static final int toggle_vibrate = 2131297116;
    public static final int toggle_wifi = 2131297117;
    public static final int toggle_wifi_ap = 2131297118;
    public static final int toggle_wifi_policy = 2131297119;
    /**
     * top is 2131297120, topPanel 2131297121 and top_icon 2131297122. An uppercase P sorts before
     * an underscore.
     */
    public static final int top = 2131297120;
    public static final int topPanel = 2131297121;
    public static final int top_icon = 2131297122;
    public static final int total_capacity = 2131297123;
    public static final int total_chart = 2131297124;
    public static final int touch_outside = 2131297125;
    public static final int tp_time = 2131297126;
    public static final int track = 2131297127;
    /**
     * Three above track (2131297127 to 2131297130).
     */
    public static final int transition_current_scene = 2131297130;
    public static final int transition_layout_save = 2131297131;
    public static final int transition_position = 2131297132;
    public static final int transition_scene_layoutid_cache = 2131297133;
    public static final int transition_transform = 2131297134;
    public static final int translation = 2131297135;
    public static final int translation_table = 2131297136;
    public static final int triangle = 2131297137;
    public static final int tuesdayLabel = 2131297138;
    public static final int tv = 2131297139;
    public static final int tv_alarm = 2131297140;
    public static final int tv_audio = 2131297141;
    public static final int tv_battery_for = 2131297142;
    public static final int tv_bt_on_for = 2131297143;
    public static final int tv_charge_time = 2131297144;
    public static final int tv_condition = 2131297145;
    public static final int tv_details = 2131297146;
    public static final int tv_drain_time = 2131297147;
    public static final int tv_kitkat = 2131297148;
    public static final int tv_mark_range = 2131297149;
    public static final int tv_no_profile_stat_data = 2131297150;
    public static final int tv_path = 2131297151;
    public static final int tv_profile = 2131297152;
    public static final int tv_real_time = 2131297153;
    public static final int tv_screen_on_for = 2131297154;
    public static final int tv_task = 2131297155;
    public static final int tv_tasks = 2131297156;
    public static final int tv_version = 2131297157;
    public static final int tv_wifi_on_for = 2131297158;
    public static final int txt_last_measure = 2131297159;
    public static final int unchecked = 2131297160;
    public static final int uniform = 2131297161;
    public static final int unlabeled = 2131297162;
    public static final int up = 2131297163;
    public static final int up_down_arrow1 = 2131297164;
    public static final int up_down_screen_arrow1 = 2131297165;
    public static final int usage_button = 2131297166;
    public static final int usage_type = 2131297167;
    /**
     * use_3dgame_actual is two above usage_type (2131297167 to 2131297169). The seven use_ names
     * then run consecutively to 2131297175.
     */
    public static final int use_3dgame_actual = 2131297169;
    public static final int use_average_actual = 2131297170;
    public static final int use_internet_wifi_actual = 2131297171;
    public static final int use_online_audio_actual = 2131297172;
    public static final int use_online_video_actual = 2131297173;
    public static final int use_sms_actual = 2131297174;
    public static final int use_talk_actual = 2131297175;
    public static final int vertical = 2131297176;
    public static final int view_offset_helper = 2131297177;
    public static final int visible = 2131297178;
    public static final int wednesdayLabel = 2131297179;
    public static final int widget_bg = 2131297180;
    /**
     * The six widget_data_ ids run _1, _2, _max1, _max2, _min1, _min2 from 2131297181 to
     * 2131297186. A digit suffix sorts before a letter suffix, so paired max and min ids are not
     * next to their plain counterpart.
     */
    public static final int widget_data_1 = 2131297181;
    public static final int widget_data_2 = 2131297182;
    public static final int widget_data_max1 = 2131297183;
    public static final int widget_data_max2 = 2131297184;
    public static final int widget_data_min1 = 2131297185;
    public static final int widget_data_min2 = 2131297186;
    public static final int widget_gallery = 2131297187;
    public static final int widget_graph = 2131297188;
    public static final int widget_icon_bottom = 2131297189;
    public static final int widget_icon_top = 2131297190;
    public static final int widget_image = 2131297191;
    public static final int widget_label = 2131297192;
    public static final int widget_preview = 2131297193;
    public static final int wifi_on_for = 2131297194;
    public static final int wifi_on_pt = 2131297195;
    public static final int withinBounds = 2131297197;
    public static final int wrap = 2131297198;
    public static final int wrap_content = 2131297199;
    /**
     * Largest value in the class. From BOTTOM_END at 2131296257 to here, the range covers 944
     * integers, while 879 constants are declared, so gaps such as the ones noted above account for
     * the other 65 integers.
     */
    public static final int zero_corner_chip = 2131297200;
}
