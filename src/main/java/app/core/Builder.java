package app.core;

/**
 * A continuation step: then() makes the next task from the finished one.
 */
public interface Builder {
    Scheduler then(Scheduler finished) throws Exception;
}
