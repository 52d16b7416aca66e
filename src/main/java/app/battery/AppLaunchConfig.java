/*
 * Contract through which an app supplies its main activity classes and its startup hooks.
 */
package app.battery;

public interface AppLaunchConfig {
    Class getMainActivityClass();

    Class getMainActivityPopupClass();

    void initBackground(AppContext appContext);

    void postInit(AppContext appContext);
}
