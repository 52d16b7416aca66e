/*
 * One-method contract that builds a typed ValueAdapter from a context and type descriptor.
 */
package app.battery;

public interface AdapterCreator {
    abstract <T> ValueAdapter<T> create(AdapterContext context, TypeDescriptor<T> type);
}
