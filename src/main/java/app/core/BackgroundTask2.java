package app.core;

/**
 * A background task of a screen (see AsyncTaskBase); screens register theirs to cancel them when
 * they go away.
 */
public abstract class BackgroundTask2<Params, Progress, Result> extends AsyncTaskBase<Params, Progress, Result> {
}
