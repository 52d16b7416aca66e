package org.chromium.net;

import java.util.concurrent.RejectedExecutionException;

/**
 * Stand-in for Cronet's API (not on Maven Central): a callback may not run on the calling thread.
 */
public final class InlineExecutionProhibitedException extends RejectedExecutionException {
    public InlineExecutionProhibitedException() {
        super("Inline execution is prohibited for this request");
    }
}
