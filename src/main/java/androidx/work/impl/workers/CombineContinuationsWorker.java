/*
 * Worker that performs no task of its own: doWork returns a success result carrying the worker's
 * input data unchanged as its output, passing that data on to whatever follows.
 */
package androidx.work.impl.workers;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.core.ResultBase;
import app.core.SuccessResult;

public class CombineContinuationsWorker extends Worker {
    public CombineContinuationsWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    @Override
    public final ResultBase doWork() {
        return new SuccessResult(getInputData());
    }
}
