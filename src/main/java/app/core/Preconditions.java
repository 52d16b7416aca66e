package app.core;

import android.content.Context;

/**
 * Precondition checks, and the run of a zip job.
 */
public final class Preconditions {
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    /**
     * Writes the job's archive in the background under a progress dialog, then tells the job's
     * callback whether it was made.
     */
    public static void execute(final Context context, final ZipJob job) {
        new TaskBase(context, null, 0, false, true) {
            boolean made;

            @Override
            public void doInBackground() {
                made = BatteryStats.createZip(context, job, this);
            }

            @Override
            public void onPostExecute(Object result) {
                finishProgress();
                job.callback.onResult(made);
            }
        }.execute();
    }
}
