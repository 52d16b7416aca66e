/*
 * Abstract type joining AbstractBase with the Delegate interface, adding no members.
 */
package app.core;

public abstract class DelegatingBase extends AbstractBase implements Delegate {
}
