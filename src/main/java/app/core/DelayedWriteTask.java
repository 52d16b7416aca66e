/*
 * One-shot task that writes an update at a stored offset and delay through its owner's writer, and
 * reports a write failure to that owner.
 */
package app.core;

import java.io.IOException;

public final class DelayedWriteTask extends Task {

    public final FrameConnection owner3;
    public final int offset;
    public final long delay;

    /**
     * Constructs a new task
     *
     * @param name the task name
     */
    public DelayedWriteTask(
        final String name,
        final FrameConnection owner,
        final int offset,
        final long delay
    ) {
        super(name, true);
        this.owner3 = owner;
        this.offset = offset;
        this.delay = delay;
    }

    @Override
    public final long nextRunTime() {
        try {
            this.owner3.writer.writeUpdate(this.offset, this.delay);
        } catch (IOException ex) {
            this.owner3.failConnection(ex);
        }
        return -1;
    }

}
