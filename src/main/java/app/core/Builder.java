package app.core;

/**
 * A pending step: holder is what the step works on (a typeface applier for font loads), then()
 * makes the next task from the finished one for task continuations.
 */
public abstract class Builder {
    public Object holder;

    public abstract Scheduler then(Scheduler finished) throws Exception;
}
