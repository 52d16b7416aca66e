/*
 * Value type for a batch of log requests, wrapping one list and delegating equals, hashCode and
 * toString to it.
 */
package app.core;

import java.util.ArrayList;

public final class BatchedLogRequest extends LogRequestBatch {

    public final ArrayList logRequests;

    public BatchedLogRequest(ArrayList logRequests) {
        this.logRequests = logRequests;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Two batches are equal when their wrapped lists are equal element by element.
        if (obj instanceof LogRequestBatch) {
            ArrayList lr = ((BatchedLogRequest) ((LogRequestBatch) obj)).logRequests;
            return this.logRequests.equals(lr);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The list hash is XORed with 1000003, so equal lists still give equal hashes, which keeps
        // it consistent with equals.
        return this.logRequests.hashCode() ^ 1000003;
    }

    @Override
    public final String toString() {
        return "BatchedLogRequest{logRequests=" + String.valueOf(this.logRequests) + "}";
    }
}
