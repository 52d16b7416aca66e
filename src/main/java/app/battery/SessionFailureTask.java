/*
 * Runs a remote call that reports a failed session to a bound module service and routes the reply
 * through a ResultTask. The notifier supplies the live service, the package name and the logger,
 * and execute reads the service only when it runs.
 */
package app.battery;

import android.os.Bundle;
import android.os.RemoteException;

public final class SessionFailureTask extends RemoteTask {
    public final int sessionId;
    public final TaskCompletion completion;
    public final ModuleNotifier notifier;

    /**
     * Two completions are kept apart: taskCompletion goes to the RemoteTask superclass, while
     * resultCompletion is stored and later handed to the ResultTask that receives the service's
     * answer.
     */
    public SessionFailureTask(ModuleNotifier moduleNotifier, TaskCompletion taskCompletion, int i, TaskCompletion resultCompletion) {
        super(taskCompletion);
        this.notifier = moduleNotifier;
        this.sessionId = i;
        this.completion = resultCompletion;
    }

    @Override
    public final void execute() {
        try {
            // The service is fetched from the notifier's connection at execution time, not at
            // construction, so it reflects whatever connection is current then.
            ModuleService service = this.notifier.serviceConnection.service;
            ModuleNotifier moduleNotifier = this.notifier;
            int i = this.sessionId;
            Bundle bundle = new Bundle();
            bundle.putInt("session_id", i);
            // The package name, a bundle holding only session_id, fresh extras from createExtras
            // and the reply callback are passed in that order.
            service.notifySessionFailed(moduleNotifier.packageName, bundle, ModuleNotifier.createExtras(), new ResultTask<>(this.notifier, this.completion, (int[]) null));
        } catch (RemoteException e) {
            ModuleNotifier.logger.error(e, "notifySessionFailed");
        }
    }
}
