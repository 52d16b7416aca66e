/*
 * Re-requests the module-completion notification when an attempt fails, passing one fewer retry
 * each time so the chain of attempts stops at zero.
 */
package app.battery;

import android.os.Bundle;

/**
 * Task retry notifyModuleCompleted() if previous attempt failed with an error.
 */
public final class NotifyRetryTask extends ResultTask<Void> {
    public final ModuleNotifier service;
    public final int moduleId;
    public final String moduleName;
    public final int retries;

    public NotifyRetryTask(ModuleNotifier service,
                           Module module,
                           int moduleId,
                           String moduleName,
                           int retries) {
        super(service, module);
        this.service = service;
        this.moduleId = moduleId;
        this.moduleName = moduleName;
        this.retries = retries;
    }

    @Override
    public final void onError(Bundle args) {
        // The tracked call is finished before anything else, so the failed attempt is closed out
        // even when no retries remain.
        service.callTracker.finishCall();
        int errorCode = args.getInt("error_code");
        ModuleNotifier.logger.log(6, "onError(%d), retrying notifyModuleCompleted...", new Object[]{errorCode});
        // At 0 the error is only logged; e.g. retries 1 requests one more attempt carrying a count
        // of 0.
        if (retries > 0) {
            service.notifyModuleCompleted(moduleId, moduleName, retries - 1);
        }
    }
}
