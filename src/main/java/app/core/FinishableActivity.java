package app.core;

import android.content.Context;

/**
 * A settings screen: told when its settings change or are reset, and of the result of the
 * permission screens it starts.
 */
public interface FinishableActivity extends app.battery.AppContext {
    void setResultHandler(ResultCallback2 handler);

    void onSettingsChanged();

    void onSettingsReset();

    boolean isFinishing();

    Context getApplicationContext();
}
