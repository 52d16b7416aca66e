/*
 * Holds named int constants, each a distinct fixed value. As static final compile-time constants,
 * they are copied into every class that reads them. A changed value therefore only takes effect in
 * those callers once they are recompiled. The class is final and has no state or methods.
 */
package app.battery;

public final class DrawableIds {

    /**
     * The values are neither sorted nor contiguous, so a new constant can't be placed by
     * neighbouring numbers. Nothing here checks that a new value stays distinct from the others.
     */
    public static final int file = 2131231003;
    public static final int collections_collection = 2131230934;
    public static final int audio = 2131230829;
    public static final int content_paste = 2131230945;
    public static final int up_folder = 2131231357;
    public static final int video = 2131231362;
    public static final int apk = 2131230819;
    public static final int shortcut_zip = 2131231327;

    public static final int details = 2131230969;

    public static final int collections_collection_zip = 2131230936;
    public static final int sqlite3 = 2131231333;
    
    public static final int notification_action_background = 2131231259;

    public static final int notification_tile_bg = 2131231270;
    public static final int notification_bg_normal = 2131231264;
    public static final int notification_icon_background = 2131231267;
    public static final int notification_template_icon_bg = 2131231268;
    public static final int notification_bg_low = 2131231261;
    public static final int notification_bg = 2131231260;

    public static final int content_paste_light = 2131230946;
    public static final int ic_backup = 2131231126;
    public static final int notify_panel_notification_icon_bg = 2131231271;
    public static final int notification_bg_low_normal = 2131231262;
    public static final int notification_bg_normal_pressed = 2131231265;
    public static final int notification_bg_low_pressed = 2131231263;
    public static final int notification_template_icon_low_bg = 2131231269;
    public static final int collections_collection_light = 2131230935;

    public static final int ic_action_camera = 2131231064;
    public static final int ic_action_video_light = 2131231117;
    public static final int collections_collection_zip_light = 2131230937;
    public static final int camera = 2131230923;
    public static final int ic_action_video = 2131231116;
    public static final int ic_action_camera_light = 2131231065;
    public static final int ic_backup_light = 2131231127;
    public static final int ic_action_volume_on = 2131231118;
    public static final int ic_action_volume_on_light = 2131231119;
}
