package app.core;

import android.app.Application;

/**
 * Stand-in for the consent SDK's handle on the application the consent form runs in.
 */
public final class ConsentApp {
    public final Application application;

    public ConsentApp(Application application) {
        this.application = application;
    }
}
