/*
 * Declares getters for string identifiers, one for each named feature such as ads removal, pro,
 * charger config or widgets, plus getAllIDs, which returns them as an array.
 */
package app.battery;

public interface AppIds {
    String getAdsRemovalID();

    String getAdvancedThemeID();

    String[] getAllIDs();

    String getAutoMarkers();

    String getChargerConfig();

    String getManageTabsID();

    String getMultiBatteries();

    String getMultiNotifs();

    String getMultiOverlays();

    String getMultiWatches();

    String getPercentMV();

    String getProID();

    String getRateID();

    String getWidgetsID();
}
