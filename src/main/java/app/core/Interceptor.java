package app.core;

/**
 * The dispatcher element of a context.
 */
public interface Interceptor extends ContinuationInterceptor {
}
