/*
 * Declares a single-method transform that maps one Result to another.
 */
package app.core;

public interface ResultMapper2 {
    Result map(Result original);
}
