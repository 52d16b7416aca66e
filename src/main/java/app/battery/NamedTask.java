/*
 * Named unit of work: subclasses report whether it is ready or done, and execute may throw
 * IOException.
 */
package app.battery;

import java.io.IOException;

public abstract class NamedTask {
    public String name;

    public abstract boolean isReady();

    public abstract boolean isDone();

    public abstract void execute() throws IOException;

    public NamedTask(String name2) {
        this.name = name2;
    }
}
