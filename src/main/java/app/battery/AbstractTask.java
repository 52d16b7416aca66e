/*
 * Base for labelled tasks: each subclass supplies start and stop behaviour, and the label is fixed
 * at construction.
 */
package app.battery;

public abstract class AbstractTask {

    public final String label;

    public abstract void onStart();

    public abstract void onStop();

    public AbstractTask(String label) {
        this.label = label;
    }
}
