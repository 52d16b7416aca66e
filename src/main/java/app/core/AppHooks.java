package app.core;

/**
 * The app's activity hooks (lib3c.ui.lib3c_activities): its main and popup activity classes, and
 * the init steps run for an activity, initBackground on a worker then postInit on the main thread.
 */
public interface AppHooks {
    Class getMainActivityClass();

    Class getMainActivityPopupClass();

    void initBackground(FinishableActivity activity);

    void postInit(FinishableActivity activity);
}
