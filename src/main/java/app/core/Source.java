package app.core;

/**
 * Where a SourceHolder's data comes from.
 */
public interface Source {
}
