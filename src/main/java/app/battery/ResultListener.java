/*
 * Callback that receives a BackupSchedule result with a context and a BooleanListenerAdapter.
 */
package app.battery;

import android.content.Context;

public interface ResultListener {
    void onResult(Context ctx, BackupSchedule result, BooleanListenerAdapter listener);
}
