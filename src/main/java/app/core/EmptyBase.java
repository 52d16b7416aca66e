/*
 * Abstract class with no members; subclasses gain only the type.
 */
package app.core;

public abstract class EmptyBase {

}
