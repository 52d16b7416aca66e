package app.core;

/**
 * The app's in-app product ids, one getter a feature (lib3c.ui.lib3c_inapps); null where a feature
 * has no product.
 */
public interface InAppProducts {
    String getProID();

    String getAdsRemovalID();

    String getRateID();

    String getAutoMarkers();

    String getMultiBatteries();

    String getMultiOverlays();

    String getMultiWatches();

    String getWidgetsID();

    String getManageTabsID();

    String getMultiNotifs();

    String getAdvancedThemeID();

    String getPercentMV();

    boolean isSubscribeModel();

    String getChargerConfig();

    String[] getAllIDs();

    String getMultiSchedules();

    int[] subscriptionContent();

    int[] subscriptionContentExtra();
}
