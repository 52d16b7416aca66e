/*
 * Wraps an ActionTarget as a Runnable so it can be posted or scheduled like any other task; run
 * calls perform on the target once.
 */
package app.battery;

public final class ActionRunner implements Runnable {

    public final int kind;
    public final ActionTarget target;

    public ActionRunner(ActionTarget actionTarget, int kind) {
        this.kind = kind;
        this.target = actionTarget;
    }

    @Override
    public final void run() {
        // Both branches call perform, so the kind passed in never changes what run does.
        switch (this.kind) {
            case 0:
                this.target.perform();
                return;
            default:
                this.target.perform();
                return;
        }
    }
}
