package app.core;

import android.content.Context;

/**
 * Stand-in for the Play Core split-install manager. Language packs come from the Play Store's
 * split-install service, which is not present here: a load request fails as it does when that
 * service cannot be reached.
 */
public final class PrefsProvider {
    public final Context context;

    public PrefsProvider(Context context) {
        this.context = context;
    }

    /** Requests the languages of the request; the returned task fails, the service being absent. */
    public PendingTask load(LocaleRequest request) {
        PendingTaskImpl task = new PendingTaskImpl();
        task.setException(new IllegalStateException("Split install service not available"));
        return task;
    }
}
