/*
 * Empty abstract base class with no members, state or behavior.
 */
package app.core;

public abstract class AbstractHelper2 {
}
