package app.core;

/**
 * A call to the HTTP engine whose exceptions are translated for the caller.
 */
public interface CronetCall {
    Object execute() throws Exception;
}
