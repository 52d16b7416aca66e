/*
 * Maps each in-app feature the core asks about to a fixed product ID string, or to null where no
 * product is defined for it. Each getter returns a private constant, except getProID, which reads
 * a string resource through the application context from lib3c_root, so that context must be set
 * up before it is called. getAllIDs and the two subscription methods give the whole catalogue at
 * once, and isSubscribeModel reports the subscription model.
 */
package lib3c.ui;

import app.core.InAppProducts;

import ccc71.bmw.R;

import lib3c.lib3c_root;

public class lib3c_inapps implements InAppProducts {

    // List of IDs
    private static final String IA_REMOVE_ADS = "remove_ads_id";
    private static final String IA_BASIC_MONITORING = "enable_basic_monitoring";
    private static final String IA_AUTO_MARKERS = "markers_id";
    private static final String IA_MULTI_BATTERY = "multi_battery";
    private static final String IA_MULTI_NOTIFS = "multi_notifs";
    private static final String IA_MULTI_OVERLAY = "multi_line_overlay";
    private static final String IA_MULTI_WATCH = "multi_watch";
    private static final String IA_MANAGE_NAV = "navigation";
    private static final String IA_ADV_THEMING = "advanced_theming";
    private static final String IA_WIDGETS = "pro_widgets";
    private static final String IA_CHARGER_CONFIG = "charger_config";
    private static final String IA_PERCENT_MV = "percent_mv";

    @Override
    public String getProID() {
        // Unlike the other IDs this one is not a constant: it comes from the
        // R.string.text_paid_url resource, so it follows the app's resources.
        return lib3c_root.getAppContext().getString(R.string.text_paid_url);
    }

    @Override
    public String getAdsRemovalID() {
        return IA_REMOVE_ADS;
    }

    @Override
    public String getRateID() {
        // The rate lookup returns the basic-monitoring product, so both resolve to the same ID
        // string.
        return IA_BASIC_MONITORING;
    }

    @Override
    public String getAutoMarkers() {
        return IA_AUTO_MARKERS;
    }

    @Override
    public String getMultiBatteries() {
        return IA_MULTI_BATTERY;
    }

    @Override
    public String getMultiOverlays() {
        return IA_MULTI_OVERLAY;
    }

    @Override
    public String getMultiWatches() {
        return IA_MULTI_WATCH;
    }

    @Override
    public String getWidgetsID() {
        return IA_WIDGETS;
    }

    @Override
    public String getManageTabsID() {
        return IA_MANAGE_NAV;
    }

    @Override
    public String getMultiNotifs() {
        return IA_MULTI_NOTIFS;
    }

    @Override
    public String getAdvancedThemeID() {
        return IA_ADV_THEMING;
    }

    @Override
    public String getPercentMV() { return IA_PERCENT_MV;}

    @Override
    public boolean isSubscribeModel() {
        // A constant true, with no check of the device or the store.
        return true;
    }

    @Override
    public String getChargerConfig() { return IA_CHARGER_CONFIG; }

    @Override
    public String[] getAllIDs() {
        // A new array on each call, holding eleven IDs, so a caller can change it without touching
        // the constants.
        return new String[]{
                IA_REMOVE_ADS,
                IA_BASIC_MONITORING,
                IA_AUTO_MARKERS,
                IA_MULTI_BATTERY,
                IA_MULTI_NOTIFS,
                IA_MULTI_OVERLAY,
                IA_MULTI_WATCH,
                IA_MANAGE_NAV,
                IA_ADV_THEMING,
                IA_WIDGETS,
                IA_PERCENT_MV
        };
    }

    /**
     * This getter and the ones down to getBuildPresetsID return null, meaning no product ID is
     * defined here for those features.
     */
    public String getMultiProfiles() {
        return null;
    }

    public String getBoost() {
        return null;
    }

    public String getCleanSystem() {
        return null;
    }

    @Override
    public String getMultiSchedules() {
        return null;
    }

    public String getMultiApps() {
        return null;
    }

    public String getMultiBackups() {
        return null;
    }

    public String getAppsInstall() {
        return null;
    }

    public String getAutoKillID() {
        return null;
    }

    public String getTrim() {
        return null;
    }

    public String getSecondaryBackupID() {
        return null;
    }

    public String getMultiSDLinksID() {
        return null;
    }

    public String getFileMultiSelectID() {
        return null;
    }

    public String getSortApps() {
        return null;
    }

    public String getMultiLimits() {
        return null;
    }

    public String getFullRecordingID() {
        return null;
    }

    public String getBuildPresetsID() { return null; }

    // Indices of the features included in the subscription
    @Override
    public int[] subscriptionContent() {
        // Eight fixed values in ascending order, rebuilt on each call; they are positions rather
        // than product ID strings, so they must stay in step with how the core numbers its
        // features.
        return new int[]{0, 1, 2, 11, 13, 14, 15, 23};
    }

    @Override
    public int[] subscriptionContentExtra() {
        // An empty array rather than null, so callers can loop over it without a null check.
        return new int[0];
    }
}
