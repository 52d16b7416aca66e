/*
 * Abstract callback with one handle method that receives an untyped result.
 */
package app.core;

public abstract class ResultHandler {
    public abstract void handle(Object obj);
}
