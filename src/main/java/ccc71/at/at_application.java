package ccc71.at;

import app.core.DisplayUtil;
import app.core.SdkCheck;

/**
 * The battery app's look, as its screens ask for it.
 */
public final class at_application {

    /**
     * The holo look is the platform's own theme below API 21; from 21 on the app's AppCompat
     * themes replace it.
     */
    public static boolean isHoloTheme() {
        return !SdkCheck.isAtLeast(21);
    }

    public static boolean isLightTheme() {
        return DisplayUtil.isLightTheme();
    }
}
