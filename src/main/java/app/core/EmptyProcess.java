/*
 * Placeholder process created with -1 and a fixed name; each createSample call returns the owner's
 * shared emptyThreadInfo.
 */
package app.core;

public final class EmptyProcess extends ProcessEntry {

    public final EmptyContextScope owner;

    public EmptyProcess(EmptyContextScope owner) {
        super(owner, -1, "Empty Process");
        this.owner = owner;
    }

    @Override
    public final ThreadSample createSample(long sampleStartTime, long nativeThreadId, String threadName) {
        return owner.emptyThreadInfo;
    }

}
